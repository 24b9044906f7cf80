/*
 * Pairs one WorkInfoDTO describing the work with a list of RecommendWorksDTO entries. The two
 * nested types both have workName, image and intro, but they are separate classes, so one cannot
 * be passed where the other is expected. Only the main work carries the author, apply time,
 * favourite flag and labels, and only the recommendations carry tipUrl. All types are mutable
 * holders, and list getters return the stored lists.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * A work and the works recommended with it.
 */
public class StoryInfoRecommendBean {
    private WorkInfoDTO workInfo;
    private List<RecommendWorksDTO> recommendWorks;

    public WorkInfoDTO getWorkInfo() {
        return workInfo;
    }

    public void setWorkInfo(WorkInfoDTO workInfo) {
        this.workInfo = workInfo;
    }

    public List<RecommendWorksDTO> getRecommendWorks() {
        return recommendWorks;
    }

    public void setRecommendWorks(List<RecommendWorksDTO> recommendWorks) {
        this.recommendWorks = recommendWorks;
    }

    public static class WorkInfoDTO {
        private String workName;
        private String image;
        private String intro;
        private String authorName;
        /**
         * A long stored as given; it is 0 when unset.
         */
        private long applyTime;
        private boolean favorite;
        /**
         * The list is stored as given and is null until set, not an empty list.
         */
        private List<String> labels;

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public long getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(long applyTime) {
            this.applyTime = applyTime;
        }

        /**
         * Returns the stored flag, which is false when it was never set.
         */
        public boolean getFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }
    }

    public static class RecommendWorksDTO {
        private String workName;
        private String image;
        private String intro;
        /**
         * Only recommendations hold this field; WorkInfoDTO has no counterpart.
         */
        private String tipUrl;

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getTipUrl() {
            return tipUrl;
        }

        public void setTipUrl(String tipUrl) {
            this.tipUrl = tipUrl;
        }
    }
}
