/*
 * Serializable holder for three parallel groups of share data (area, country and friend), each
 * made of an int rank, a display text and an image string. It has plain getters and setters with
 * no checks, so ranks read 0 and strings read null until they are set.
 */
package com.renberia.watch.api;

import java.io.Serializable;

public class ShareEntity implements Serializable {
    /**
     * areaRank : 0
     * areaText : 潮汕
     * countryRank : 0
     * countryText : 中国
     * friendRank : 0
     * friendText : 张三
     */

    private int areaRank;
    private String areaText;

    /**
     * Ranks are primitive int, so a rank that was never set reads 0 and cannot be told apart from
     * an explicit rank of 0.
     */
    private int countryRank;
    private String countryText;
    private int friendRank;
    private String friendText;
    private String areaImage;

    public int getAreaRank() {
        return areaRank;
    }

    public void setAreaRank(int areaRank) {
        this.areaRank = areaRank;
    }

    public String getAreaText() {
        return areaText;
    }

    public void setAreaText(String areaText) {
        this.areaText = areaText;
    }

    public String getAreaImage() {
        return areaImage;
    }

    public void setAreaImage(String areaImage) {
        this.areaImage = areaImage;
    }

    public String getFriendText() {
        return friendText;
    }

    public void setFriendText(String friendText) {
        this.friendText = friendText;
    }

    public String getCountryImage() {
        return countryImage;
    }

    public void setCountryImage(String countryImage) {
        this.countryImage = countryImage;
    }

    public String getFriendImage() {
        return friendImage;
    }

    public void setFriendImage(String friendImage) {
        this.friendImage = friendImage;
    }

    /**
     * Declared after the accessors that use them, which Java allows; these two complete the
     * country and friend groups in the same way areaImage does for area.
     */
    private String countryImage;
    private String friendImage;

    public String getCountryText() {
        return countryText;
    }

    public void setCountryText(String countryText) {
        this.countryText = countryText;
    }

    public int getCountryRank() {
        return countryRank;
    }

    public void setCountryRank(int countryRank) {
        this.countryRank = countryRank;
    }

    public int getFriendRank() {
        return friendRank;
    }

    public void setFriendRank(int friendRank) {
        this.friendRank = friendRank;
    }
}
