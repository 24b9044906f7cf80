/*
 * Describes one class of radio works with an id, a name, a class type string and the list of work
 * types found in the class. All members are plain accessors that store values as given.
 */
package com.renberia.watch.bean.radio.newradio;

import java.util.List;

/**
 * A class of radio works.
 */
public class BroadcastClassInfo {
    private String id;
    private String className;
    /**
     * classType is a free string; nothing here limits it to a set of values.
     */
    private String classType;
    /**
     * Work types found in the class, such as "TYPE_STORY".
     */
    private List<String> classGalTypes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public List<String> getClassGalTypes() {
        return classGalTypes;
    }

    public void setClassGalTypes(List<String> classGalTypes) {
        this.classGalTypes = classGalTypes;
    }
}
