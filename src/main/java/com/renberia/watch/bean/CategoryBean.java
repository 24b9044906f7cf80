/*
 * Holds one home page category: its icon, a label name and the name shown, the full work count,
 * two display flags, an optional fixed banner and a list of work entries. FixedBannerDTO has the
 * same tap target fields as BannerBean but names its picture picUrl and is a separate type, so the
 * two cannot be swapped without copying.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * A category of the home page with its works.
 */
public class CategoryBean {
    private String icon;
    private String labelName;
    /**
     * Kept apart from labelName, so the text shown can differ from the stored label.
     */
    private String showedLabelName;
    /**
     * Number of works in the category; labelList may hold fewer.
     */
    private int totalCount;
    private boolean showInHomePage;
    private boolean showFixedBanner;
    private FixedBannerDTO fixedBanner;
    private List<LabelListDTO> labelList;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getShowedLabelName() {
        return showedLabelName;
    }

    public void setShowedLabelName(String showedLabelName) {
        this.showedLabelName = showedLabelName;
    }

    /**
     * With totalCount 20 and a labelList of 6 entries, 14 works of the category are not in this
     * list; the full count comes from totalCount, not from the list size.
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Read with get rather than is, unlike the isFriend style in RankingEntity; both flags default
     * to false.
     */
    public boolean getShowInHomePage() {
        return showInHomePage;
    }

    public void setShowInHomePage(boolean showInHomePage) {
        this.showInHomePage = showInHomePage;
    }

    public boolean getShowFixedBanner() {
        return showFixedBanner;
    }

    public void setShowFixedBanner(boolean showFixedBanner) {
        this.showFixedBanner = showFixedBanner;
    }

    /**
     * Null until setFixedBanner runs; nothing here ties it to showFixedBanner, so the flag and the
     * banner are set separately.
     */
    public FixedBannerDTO getFixedBanner() {
        return fixedBanner;
    }

    public void setFixedBanner(FixedBannerDTO fixedBanner) {
        this.fixedBanner = fixedBanner;
    }

    public List<LabelListDTO> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<LabelListDTO> labelList) {
        this.labelList = labelList;
    }

    /**
     * Banner heading the category; type is "PAGE", "WORK" or "LINK".
     */
    public static class FixedBannerDTO {
        private String picUrl;
        private String type;
        private String pageId;
        private String workName;
        private String h5Url;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public String getWorkName() {
            return workName;
        }

        public void setWorkName(String workName) {
            this.workName = workName;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }
    }

    /**
     * One work in the category: its name, cover image, intro, tip url and labels.
     */
    public static class LabelListDTO {
        private String workName;
        private String image;
        private String intro;
        private String tipUrl;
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

        public String getTipUrl() {
            return tipUrl;
        }

        public void setTipUrl(String tipUrl) {
            this.tipUrl = tipUrl;
        }

        /**
         * Returns the same list reference that was set, or null before setLabels runs.
         */
        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }
    }
}
