package com.renberia.watch.bean;

/**
 * One entry of the explore page; newType tells which page it opens.
 */
public class ExploreBean {
    private String newType;
    private String newPicUrl1;

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }

    public String getNewPicUrl1() {
        return newPicUrl1;
    }

    public void setNewPicUrl1(String newPicUrl1) {
        this.newPicUrl1 = newPicUrl1;
    }
}
