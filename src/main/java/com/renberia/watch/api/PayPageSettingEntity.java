/*
 * Carries the pay page: a main image with its size, an audio clip with text and play mode, and a
 * list of payment buttons placed on that image. Values are stored as given, and the getters hand
 * back the same references, including the payment list.
 */
package com.renberia.watch.api;

import java.util.List;

/**
 * Pay page setting (payPageSettingWeb), built by WatchAPI.queryPayPageSetting from the
 * mainImage, audio and payment entries.
 */
public class PayPageSettingEntity {
    private String mainUrl;
    private String size;
    private String audioUrl;
    private String text;
    private String playMode;
    /**
     * Null until setPaymentList runs; getPaymentList returns this same list, so adding or removing
     * entries through it changes this object.
     */
    private List<Payment> paymentList;

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    /**
     * One payment button: startPos and endPos are "XxY" points of its area on the main image.
     */
    public static class Payment {
        private String pay;
        private String payType;
        /**
         * Splitting each point at the x gives its two coordinates. A button with startPos "10x20"
         * and endPos "110x80" covers an area 100 wide and 60 high on the main image.
         */
        private String startPos;
        private String endPos;

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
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
    }
}
