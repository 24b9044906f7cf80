/*
 * Describes one row of the radio category list. The constructor sets type, labelName and iconUrl.
 * classId, webGalWorkType and classGalTypes stay null until their setters run, so rows built only
 * through the constructor, such as title rows, carry none of them.
 */
package com.renberia.watch.bean.radio;

import java.util.List;

/**
 * An entry of the radio category list: type 1 a label (or class), 2 a sub label, 3 a title.
 */
public class WorkCategoryBean {
    private int type;
    private String labelName;
    private String iconUrl;
    private String classId;
    private String webGalWorkType;
    /**
     * The list is stored and returned as given and may be null.
     */
    private List<String> classGalTypes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getWebGalWorkType() {
        return webGalWorkType;
    }

    public void setWebGalWorkType(String webGalWorkType) {
        this.webGalWorkType = webGalWorkType;
    }

    public List<String> getClassGalTypes() {
        return classGalTypes;
    }

    public void setClassGalTypes(List<String> classGalTypes) {
        this.classGalTypes = classGalTypes;
    }

    /**
     * There is no no-argument constructor, so every instance is built with a type, a label name
     * and an icon URL. The icon URL may be passed as null.
     */
    public WorkCategoryBean(int type, String labelName, String iconUrl) {
        this.type = type;
        this.labelName = labelName;
        this.iconUrl = iconUrl;
    }
}
