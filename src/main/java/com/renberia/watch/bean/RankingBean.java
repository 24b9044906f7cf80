/*
 * Plain holder for a ranking screen: an area flag, a list of buttons, and a title with a list of
 * help entries. Field and accessor names keep the underscore form of help_title and help_infos, so
 * anything matching property names must use that spelling. The lists are null until set, and no
 * method checks button codes.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * The ranking center: its buttons and the explanation texts.
 */
public class RankingBean {
    /**
     * True when the user has set the region the area ranking needs.
     */
    private boolean area;
    /**
     * Buttons in list order; each code selects the ranking kind shown.
     */
    private List<ButtonDTO> button;
    /**
     * The name has an underscore, so the getter and setter are getHelp_title and setHelp_title.
     */
    private String help_title;
    private List<HelpInfosDTO> help_infos;

    /**
     * A get prefix on a boolean, as in ClassInfoBean; false until set.
     */
    public boolean getArea() {
        return area;
    }

    public void setArea(boolean area) {
        this.area = area;
    }

    public List<ButtonDTO> getButton() {
        return button;
    }

    public void setButton(List<ButtonDTO> button) {
        this.button = button;
    }

    public String getHelp_title() {
        return help_title;
    }

    public void setHelp_title(String help_title) {
        this.help_title = help_title;
    }

    public List<HelpInfosDTO> getHelp_infos() {
        return help_infos;
    }

    public void setHelp_infos(List<HelpInfosDTO> help_infos) {
        this.help_infos = help_infos;
    }

    /**
     * A button's code and icon; the icon is a plain String.
     */
    public static class ButtonDTO {
        /**
         * 0 national, 1 friends, 2 area ranking.
         */
        private int code;
        /**
         * Kept as given with no check; it may be null.
         */
        private String icon;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * A single help section, a title with its content text.
     */
    public static class HelpInfosDTO {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
