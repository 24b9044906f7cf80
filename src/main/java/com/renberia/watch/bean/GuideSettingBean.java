/*
 * Carries a guide configuration as a Serializable tree of plain data. The root holds choice lists
 * for sex and age (two lists share one item type), audio URLs, a list of enabled step numbers and
 * a switch. It also holds three nested setting records: one for a comic strip, one for retain
 * messages and buttons, and one for a first work. Accessors only assign or return fields, with no
 * copying, validation or defaults beyond Java's. Lists and nested objects are therefore shared by
 * reference between whoever sets and whoever gets them.
 */
package com.renberia.watch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object succeeds only if every value it reaches is serializable at run
 * time. That includes the List implementations stored in the list fields and whatever objects sit
 * in the Object-typed fields; the nested classes below implement Serializable for this reason.
 */
public class GuideSettingBean implements Serializable {
    /**
     * Shares the AgeItemsDTO type with ageItems, so items in both lists have the same seven string
     * fields.
     */
    private List<AgeItemsDTO> educationAgeItems;
    /**
     * Held as one String; this class neither splits nor parses it into separate labels.
     */
    private String preferenceLabels;
    /**
     * Holds boxed Integers, so an element can be null, and unboxing a null element to int throws
     * NullPointerException. The list itself stays null until a setter assigns it.
     */
    private List<Integer> enabledSteps;
    /**
     * Primitive, so it reads false whenever it has not been set, unlike the Boolean fields in
     * ComicStripSettingDTO.
     */
    private boolean longPressModeSwitch;
    private String guideWorkAudioUrl;
    /**
     * id, appChannel and workItems are typed Object, so any value is accepted. Callers must check
     * and cast the runtime type before using it.
     */
    private Object id;
    private Object appChannel;
    private List<SexItemsDTO> sexItems;
    private String sexChooseAudioUrl;
    private List<AgeItemsDTO> ageItems;
    private String ageChooseAudioUrl;
    private ComicStripSettingDTO comicStripSetting;
    private RetainSettingDTO retainSetting;
    private FirstWorkSettingDTO firstWorkSetting;
    private Object workItems;

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this bean. The same holds for every List getter and setter in this file.
     */
    public List<AgeItemsDTO> getEducationAgeItems() {
        return educationAgeItems;
    }

    public void setEducationAgeItems(List<AgeItemsDTO> educationAgeItems) {
        this.educationAgeItems = educationAgeItems;
    }

    public String getPreferenceLabels() {
        return preferenceLabels;
    }

    public void setPreferenceLabels(String preferenceLabels) {
        this.preferenceLabels = preferenceLabels;
    }

    public List<Integer> getEnabledSteps() {
        return enabledSteps;
    }

    public void setEnabledSteps(List<Integer> enabledSteps) {
        this.enabledSteps = enabledSteps;
    }

    public boolean isLongPressModeSwitch() {
        return longPressModeSwitch;
    }

    public void setLongPressModeSwitch(boolean longPressModeSwitch) {
        this.longPressModeSwitch = longPressModeSwitch;
    }

    public String getGuideWorkAudioUrl() {
        return guideWorkAudioUrl;
    }

    public void setGuideWorkAudioUrl(String guideWorkAudioUrl) {
        this.guideWorkAudioUrl = guideWorkAudioUrl;
    }

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(Object appChannel) {
        this.appChannel = appChannel;
    }

    public List<SexItemsDTO> getSexItems() {
        return sexItems;
    }

    public void setSexItems(List<SexItemsDTO> sexItems) {
        this.sexItems = sexItems;
    }

    public String getSexChooseAudioUrl() {
        return sexChooseAudioUrl;
    }

    public void setSexChooseAudioUrl(String sexChooseAudioUrl) {
        this.sexChooseAudioUrl = sexChooseAudioUrl;
    }

    public List<AgeItemsDTO> getAgeItems() {
        return ageItems;
    }

    public void setAgeItems(List<AgeItemsDTO> ageItems) {
        this.ageItems = ageItems;
    }

    public String getAgeChooseAudioUrl() {
        return ageChooseAudioUrl;
    }

    public void setAgeChooseAudioUrl(String ageChooseAudioUrl) {
        this.ageChooseAudioUrl = ageChooseAudioUrl;
    }

    public ComicStripSettingDTO getComicStripSetting() {
        return comicStripSetting;
    }

    public void setComicStripSetting(ComicStripSettingDTO comicStripSetting) {
        this.comicStripSetting = comicStripSetting;
    }

    public RetainSettingDTO getRetainSetting() {
        return retainSetting;
    }

    public void setRetainSetting(RetainSettingDTO retainSetting) {
        this.retainSetting = retainSetting;
    }

    public FirstWorkSettingDTO getFirstWorkSetting() {
        return firstWorkSetting;
    }

    public void setFirstWorkSetting(FirstWorkSettingDTO firstWorkSetting) {
        this.firstWorkSetting = firstWorkSetting;
    }

    public Object getWorkItems() {
        return workItems;
    }

    public void setWorkItems(Object workItems) {
        this.workItems = workItems;
    }

    /**
     * Pure text holder in three groups of message and buttons. The first group has one button, and
     * the second and first-work groups have two each. All start null, and nothing here checks that
     * they are filled.
     */
    public static class RetainSettingDTO implements Serializable {
        private String firstRetainMsg;
        private String firstRetainBtn1;
        private String secondRetainMsg;
        private String secondRetainBtn1;
        private String secondRetainBtn2;
        private String firstWorkRetainMsg;
        private String firstWorkRetainBtn1;
        private String firstWorkRetainBtn2;

        public String getFirstRetainMsg() {
            return firstRetainMsg;
        }

        public void setFirstRetainMsg(String firstRetainMsg) {
            this.firstRetainMsg = firstRetainMsg;
        }

        public String getFirstRetainBtn1() {
            return firstRetainBtn1;
        }

        public void setFirstRetainBtn1(String firstRetainBtn1) {
            this.firstRetainBtn1 = firstRetainBtn1;
        }

        public String getSecondRetainMsg() {
            return secondRetainMsg;
        }

        public void setSecondRetainMsg(String secondRetainMsg) {
            this.secondRetainMsg = secondRetainMsg;
        }

        public String getSecondRetainBtn1() {
            return secondRetainBtn1;
        }

        public void setSecondRetainBtn1(String secondRetainBtn1) {
            this.secondRetainBtn1 = secondRetainBtn1;
        }

        public String getSecondRetainBtn2() {
            return secondRetainBtn2;
        }

        public void setSecondRetainBtn2(String secondRetainBtn2) {
            this.secondRetainBtn2 = secondRetainBtn2;
        }

        public String getFirstWorkRetainMsg() {
            return firstWorkRetainMsg;
        }

        public void setFirstWorkRetainMsg(String firstWorkRetainMsg) {
            this.firstWorkRetainMsg = firstWorkRetainMsg;
        }

        public String getFirstWorkRetainBtn1() {
            return firstWorkRetainBtn1;
        }

        public void setFirstWorkRetainBtn1(String firstWorkRetainBtn1) {
            this.firstWorkRetainBtn1 = firstWorkRetainBtn1;
        }

        public String getFirstWorkRetainBtn2() {
            return firstWorkRetainBtn2;
        }

        public void setFirstWorkRetainBtn2(String firstWorkRetainBtn2) {
            this.firstWorkRetainBtn2 = firstWorkRetainBtn2;
        }
    }

    /**
     * Two independent URL strings, neither checked for format or presence.
     */
    public static class FirstWorkSettingDTO implements Serializable {
        private String highlightPicUrl;
        private String highlightAudioUrl;

        public String getHighlightAudioUrl() {
            return highlightAudioUrl;
        }

        public void setHighlightAudioUrl(String highlightAudioUrl) {
            this.highlightAudioUrl = highlightAudioUrl;
        }

        public String getHighlightPicUrl() {
            return highlightPicUrl;
        }

        public void setHighlightPicUrl(String highlightPicUrl) {
            this.highlightPicUrl = highlightPicUrl;
        }
    }

    /**
     * sexType is a plain String rather than an enum, so any value is accepted. The display name
     * and picture URL are stored beside it without any lookup tying them together.
     */
    public static class SexItemsDTO implements Serializable {
        private String sexType;
        private String sexShowedName;
        private String sexPicUrl;

        public String getSexType() {
            return sexType;
        }

        public void setSexType(String sexType) {
            this.sexType = sexType;
        }

        public String getSexShowedName() {
            return sexShowedName;
        }

        public void setSexShowedName(String sexShowedName) {
            this.sexShowedName = sexShowedName;
        }

        public String getSexPicUrl() {
            return sexPicUrl;
        }

        public void setSexPicUrl(String sexPicUrl) {
            this.sexPicUrl = sexPicUrl;
        }
    }

    /**
     * Seven String fields stored independently. mappingAgeType is not resolved against ageType or
     * any list here, so whoever fills the object keeps them consistent.
     */
    public static class AgeItemsDTO implements Serializable {
        private String ageType;
        private String ageShowedName;
        private String agePicUrl;
        private String mappingAgeType;
        private String showedCateName;
        private String showedName;
        private String typeName;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getShowedName() {
            return showedName;
        }

        public void setShowedName(String showedName) {
            this.showedName = showedName;
        }

        public String getShowedCateName() {
            return showedCateName;
        }

        public void setShowedCateName(String showedCateName) {
            this.showedCateName = showedCateName;
        }

        public String getMappingAgeType() {
            return mappingAgeType;
        }

        public void setMappingAgeType(String mappingAgeType) {
            this.mappingAgeType = mappingAgeType;
        }

        public String getAgeType() {
            return ageType;
        }

        public void setAgeType(String ageType) {
            this.ageType = ageType;
        }

        public String getAgeShowedName() {
            return ageShowedName;
        }

        public void setAgeShowedName(String ageShowedName) {
            this.ageShowedName = ageShowedName;
        }

        public String getAgePicUrl() {
            return agePicUrl;
        }

        public void setAgePicUrl(String agePicUrl) {
            this.agePicUrl = agePicUrl;
        }
    }

    /**
     * skipBtnShow and comicStripSwitch are boxed Booleans and can be null as well as true or
     * false. Writing if (getComicStripSwitch()) auto-unboxes and throws NullPointerException when
     * unset, while Boolean.TRUE.equals(getComicStripSwitch()) treats null as false.
     */
    public static class ComicStripSettingDTO implements Serializable {
        private String bgAudioUrl;
        private Boolean skipBtnShow;
        private Boolean comicStripSwitch;
        /**
         * Order is whatever order the list was set in; this class neither sorts nor copies it.
         */
        private List<ComicStripItemsDTO> comicStripItems;

        public Boolean getComicStripSwitch() {
            return comicStripSwitch;
        }

        public void setComicStripSwitch(Boolean comicStripSwitch) {
            this.comicStripSwitch = comicStripSwitch;
        }

        public Boolean getSkipBtnShow() {
            return skipBtnShow;
        }

        public void setSkipBtnShow(Boolean skipBtnShow) {
            this.skipBtnShow = skipBtnShow;
        }

        public String getBgAudioUrl() {
            return bgAudioUrl;
        }

        public void setBgAudioUrl(String bgAudioUrl) {
            this.bgAudioUrl = bgAudioUrl;
        }

        public List<ComicStripItemsDTO> getComicStripItems() {
            return comicStripItems;
        }

        public void setComicStripItems(List<ComicStripItemsDTO> comicStripItems) {
            this.comicStripItems = comicStripItems;
        }

        /**
         * Static nested class, so instances need no enclosing ComicStripSettingDTO. It must stay
         * Serializable because serializing the outer list serializes each item.
         */
        public static class ComicStripItemsDTO implements Serializable {
            private String storyPicUrl;
            private String storyAudioUrl;
            private String storyIntro;

            public String getStoryPicUrl() {
                return storyPicUrl;
            }

            public void setStoryPicUrl(String storyPicUrl) {
                this.storyPicUrl = storyPicUrl;
            }

            public String getStoryAudioUrl() {
                return storyAudioUrl;
            }

            public void setStoryAudioUrl(String storyAudioUrl) {
                this.storyAudioUrl = storyAudioUrl;
            }

            public String getStoryIntro() {
                return storyIntro;
            }

            public void setStoryIntro(String storyIntro) {
                this.storyIntro = storyIntro;
            }
        }
    }
}
