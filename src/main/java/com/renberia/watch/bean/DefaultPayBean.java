package com.renberia.watch.bean;

/**
 * Pay page hint: the long image, its size and the tap area ("WxH" and "XxY" strings), and the
 * audio played with it.
 */
public class DefaultPayBean {
    private String mainUrl;
    private String mktingImg;
    private String size;
    private String startPos;
    private String endPos;
    private String audioUrl;
    /**
     * "1" plays the audio once the page shows.
     */
    private String playMode;

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getMktingImg() {
        return mktingImg;
    }

    public void setMktingImg(String mktingImg) {
        this.mktingImg = mktingImg;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getStartPos() {
        return startPos;
    }

    public void setStartPos(String startPos) {
        this.startPos = startPos;
    }

    public String getEndPos() {
        return endPos;
    }

    public void setEndPos(String endPos) {
        this.endPos = endPos;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }
}
