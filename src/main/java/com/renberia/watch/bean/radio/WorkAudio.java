package com.renberia.watch.bean.radio;

import java.io.Serializable;

/**
 * One audio segment of a radio work and the background image shown with it.
 */
public class WorkAudio implements Serializable {
    private int segment;
    private String url;
    private String bgImg;

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }
}
