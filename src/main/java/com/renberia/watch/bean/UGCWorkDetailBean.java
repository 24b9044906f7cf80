/*
 * Describes one UGC work through its metadata, a list of ContentDTO pages and a list of
 * RecommendStoriesDTO entries. Each page is typed by a string, so readers branch on type to decide
 * whether content or imgUrl holds the payload. RecommendStoriesDTO shares workId, work, image,
 * createTime and userHasLike with the outer bean and adds workStyle and likedCount. All types are
 * plain mutable holders; lists are returned as stored, and unset fields stay null, 0 or false.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * A UGC work: its pages and the stories recommended with it.
 */
public class UGCWorkDetailBean {
    private String workId;
    private String work;
    private String author;
    private String userId;
    private String image;
    private String bigImage;
    private String audioUrl;
    /**
     * A long stored as given, with no conversion here; it is 0 when unset.
     */
    private long createTime;
    private boolean userHasLike;
    /**
     * Pages stay in the order of the list that was set; the field is null until set.
     */
    private List<ContentDTO> content;
    private List<RecommendStoriesDTO> recommendStories;

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The outer bean exposes this flag as getUserHasLike, while RecommendStoriesDTO uses
     * isUserHasLike. Code that reads both must call the two different names.
     */
    public boolean getUserHasLike() {
        return userHasLike;
    }

    public void setUserHasLike(boolean userHasLike) {
        this.userHasLike = userHasLike;
    }

    public List<ContentDTO> getContent() {
        return content;
    }

    public void setContent(List<ContentDTO> content) {
        this.content = content;
    }

    public List<RecommendStoriesDTO> getRecommendStories() {
        return recommendStories;
    }

    public void setRecommendStories(List<RecommendStoriesDTO> recommendStories) {
        this.recommendStories = recommendStories;
    }

    /**
     * A page has both a content field and an imgUrl field. The type decides which one applies, and
     * nothing clears the other.
     */
    public static class ContentDTO {
        /**
         * "TEXT" (content) or "IMAGE" (imgUrl).
         */
        private String type;
        private String content;
        private String imgUrl;

        /**
         * Compared as a plain string. Values other than those listed in the field note are not
         * rejected here.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    public static class RecommendStoriesDTO {
        private String workId;
        private String work;
        private String workStyle;
        private String image;
        private long createTime;
        /**
         * Stored without checks, so any int, including a negative one, is kept as given.
         */
        private int likedCount;
        private boolean userHasLike;

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public String getWork() {
            return work;
        }

        public void setWork(String work) {
            this.work = work;
        }

        public String getWorkStyle() {
            return workStyle;
        }

        public void setWorkStyle(String workStyle) {
            this.workStyle = workStyle;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getLikedCount() {
            return likedCount;
        }

        public void setLikedCount(int likedCount) {
            this.likedCount = likedCount;
        }

        /**
         * Returns false when the flag was never set.
         */
        public boolean isUserHasLike() {
            return userHasLike;
        }

        public void setUserHasLike(boolean userHasLike) {
            this.userHasLike = userHasLike;
        }
    }
}
