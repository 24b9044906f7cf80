/*
 * Lists the avatars a user may pick, each a photo url with a type code; the list is stored and
 * returned as the same reference.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * Avatars the user can choose from.
 */
public class AvatarSettingBean {
    private List<PhotosDTO> photos;

    public List<PhotosDTO> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosDTO> photos) {
        this.photos = photos;
    }

    public static class PhotosDTO {
        private String photo;
        /**
         * 2 marks an avatar that needs VIP.
         */
        private int type;

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        /**
         * An avatar never given a type reads 0, which is not the VIP value 2.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
