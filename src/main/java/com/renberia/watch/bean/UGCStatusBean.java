/*
 * Holds the user's UGC creation status, as in the sample above. It covers an explanation for
 * non-members, the user name and photo name, a VIP duration, the remaining creation count and its
 * explanation text, and it only stores values through getters and setters.
 */
package com.renberia.watch.bean;

public class UGCStatusBean {

    /**
     * normalUserExplain : 非会员用户，UGC每天可生成1部作品，可额外获得1次参与猜问题创作UGC
     * userName : qiwu
     * photoName : face/pic_head.png
     * vipDuration : 1
     * leftCreationCount : 1
     * creationCountExplain : 剩余UGC创作机会：1
     */

    private String normalUserExplain;
    private String userName;
    private String photoName;
    private long vipDuration;
    /**
     * leftCreationCount is a plain int counter, and creationCountExplain is separate text that is
     * not derived from it.
     */
    private int leftCreationCount;
    private String creationCountExplain;

    public String getNormalUserExplain() {
        return normalUserExplain;
    }

    public void setNormalUserExplain(String normalUserExplain) {
        this.normalUserExplain = normalUserExplain;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public long getVipDuration() {
        return vipDuration;
    }

    /**
     * Takes an int and widens it into the long field, so values set here stay within int range
     * while getVipDuration still returns a long.
     */
    public void setVipDuration(int vipDuration) {
        this.vipDuration = vipDuration;
    }
    public int getLeftCreationCount() {
        return leftCreationCount;
    }

    public void setLeftCreationCount(int leftCreationCount) {
        this.leftCreationCount = leftCreationCount;
    }

    public String getCreationCountExplain() {
        return creationCountExplain;
    }

    public void setCreationCountExplain(String creationCountExplain) {
        this.creationCountExplain = creationCountExplain;
    }
}
