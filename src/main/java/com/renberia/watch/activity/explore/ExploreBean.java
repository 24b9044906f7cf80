/*
 * Data object for the explore page: a list of buttons, each one with its display fields and the
 * target of a tap. It only holds values, with no logic of its own beyond getters and setters.
 */
package com.renberia.watch.activity.explore;

import java.util.List;

/**
 * Buttons of the explore (free center) page.
 */
public class ExploreBean {
    /**
     * Stays null until it is set, so a caller must check it before iterating.
     */
    private List<ButtonsDTO> buttons;

    public List<ButtonsDTO> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonsDTO> buttons) {
        this.buttons = buttons;
    }

    /**
     * Entry of the buttons list. newType picks which of the two pictures is used, and dynamicType
     * picks which of the three target fields a tap reads.
     */
    public static class ButtonsDTO {
        /**
         * 1 shows newPicUrl1 as a banner, otherwise newPicUrl2 as a button.
         */
        private int newType;
        private String newPicUrl1;
        private String newPicUrl2;
        /**
         * Title text of the button.
         */
        private String newTitle;
        /**
         * What a tap opens: "LINK" (h5Url), "PAGE" (pageId) or "WORK" (workName).
         */
        private String dynamicType;
        private String h5Url;
        private String pageId;
        private String workName;

        /**
         * newType is a primitive, so an entry with no value reads as 0 and is shown as a button,
         * not a banner.
         */
        public int getNewType() {
            return newType;
        }

        public void setNewType(int newType) {
            this.newType = newType;
        }

        public String getNewPicUrl1() {
            return newPicUrl1;
        }

        public void setNewPicUrl1(String newPicUrl1) {
            this.newPicUrl1 = newPicUrl1;
        }

        public String getNewPicUrl2() {
            return newPicUrl2;
        }

        public void setNewPicUrl2(String newPicUrl2) {
            this.newPicUrl2 = newPicUrl2;
        }

        public String getNewTitle() {
            return newTitle;
        }

        public void setNewTitle(String newTitle) {
            this.newTitle = newTitle;
        }

        /**
         * Compared against the three upper-case strings named on the field; any other value
         * matches none of those targets.
         */
        public String getDynamicType() {
            return dynamicType;
        }

        public void setDynamicType(String dynamicType) {
            this.dynamicType = dynamicType;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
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
    }
}
