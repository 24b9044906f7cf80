/*
 * Holds the id, name and type string of the class a side recommendation belongs to, as plain
 * fields.
 */
package com.renberia.watch.bean.radio.recommend;

/**
 * The class of a side recommendation.
 */
public class BroadcastClass {
    private String id;
    private String className;
    private String classType;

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
}
