/*
 * Wraps one page of the user's works as a list of RecordsDTO; no page number or total is held
 * here. Each record has the same fields as UGCWorkDetailBean.RecommendStoriesDTO plus a status
 * int. The two are distinct classes, so one cannot be passed in place of the other. All fields are
 * stored and returned unchanged, and the list is null until set.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * A page of the user's UGC works.
 */
public class UserUGCBean {
    private List<RecordsDTO> records;

    public List<RecordsDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    public static class RecordsDTO {
        private String workId;
        private String work;
        private String workStyle;
        private String image;
        private long createTime;
        /**
         * Stored as given, with no check that it is not negative.
         */
        private int likedCount;
        /**
         * 1 when the work is published.
         */
        private int status;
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
         * Returns the raw int. Under the field's rule only 1 marks a published work, so an unset
         * record, which holds 0, does not.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isUserHasLike() {
            return userHasLike;
        }

        public void setUserHasLike(boolean userHasLike) {
            this.userHasLike = userHasLike;
        }
    }
}
