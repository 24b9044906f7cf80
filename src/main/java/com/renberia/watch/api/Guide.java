package com.renberia.watch.api;

/**
 * One page of the beginner guide that WatchAPI.queryGuide builds from a template: its text, the
 * voice that speaks it and its image.
 */
public class Guide {
    private String text;
    private String voiceUrl;
    private String imageUrl;

    public void setText(String text) {
        this.text = text;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
