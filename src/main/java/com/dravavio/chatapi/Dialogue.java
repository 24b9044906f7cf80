/*
 * Serializable holder for one dialogue entry: its type, text, voice data or URL, image URL and
 * animation, plot image URL, speaker type and info, and raw source data. Every value is a string
 * with a plain getter and setter.
 */
package com.dravavio.chatapi;

import java.io.Serializable;

public class Dialogue implements Serializable {
    public static String OTHER = "Other";
    public static String TEXT = "Text";

    public static String SPEAKER_TYPE_USER = "User";
    public static String SPEAKER_TYPE_NPC = "NPC";
    public static String SPEAKER_TYPE_SYSTEM = "System";

    //the dialog type
    private String type;

    //the dialog content
    private String text;

    //the dialog content tts data
    private String textVoiceData;

    //the dialog content tts url
    private String textVoiceUrl;

    //the dialog img url
    private String dialogImgUrl;

    //the dialog img anima
    private String dialogImgAnima;

    //the plot img url
    private String plotImgUrl;

    //the speaker type
    private String speakerType;

    //the speaker info
    private String speakerInfo;

    //the source data
    private String sourceData;

    /**
     * Sets every field except dialogImgUrl, dialogImgAnima and plotImgUrl, which stay null until
     * their setters are called.
     */
    public Dialogue(String type, String text, String textVoiceData, String textVoiceUrl, String speakerType, String speakerInfo, String sourceData) {
        this.type = type;
        this.text = text;
        this.textVoiceData = textVoiceData;
        this.textVoiceUrl = textVoiceUrl;
        this.speakerType = speakerType;
        this.speakerInfo = speakerInfo;
        this.sourceData = sourceData;
    }

    /**
     * Leaves every field null; values are then filled in through the setters.
     */
    public Dialogue() {
    }

    public String getDialogImgUrl() {
        return dialogImgUrl;
    }

    /**
     * No setter checks its argument, so null or empty strings are stored as given.
     */
    public void setDialogImgUrl(String dialogImgUrl) {
        this.dialogImgUrl = dialogImgUrl;
    }

    public String getDialogImgAnima() {
        return dialogImgAnima;
    }

    public void setDialogImgAnima(String dialogImgAnima) {
        this.dialogImgAnima = dialogImgAnima;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    /**
     * text, textVoiceData and textVoiceUrl are independent; setting one does not change the
     * others.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getTextVoiceData() {
        return textVoiceData;
    }

    public void setTextVoiceData(String textVoiceData) {
        this.textVoiceData = textVoiceData;
    }

    public String getTextVoiceUrl() {
        return textVoiceUrl;
    }

    public void setTextVoiceUrl(String textVoiceUrl) {
        this.textVoiceUrl = textVoiceUrl;
    }

    public String getSpeakerType() {
        return speakerType;
    }

    /**
     * speakerType is a free string; nothing in this class limits it to the SPEAKER_TYPE constants.
     */
    public void setSpeakerType(String speakerType) {
        this.speakerType = speakerType;
    }

    public String getSpeakerInfo() {
        return speakerInfo;
    }

    public void setSpeakerInfo(String speakerInfo) {
        this.speakerInfo = speakerInfo;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public String getPlotImgUrl() {
        return plotImgUrl;
    }

    public void setPlotImgUrl(String plotImgUrl) {
        // This setter is the only way to set plotImgUrl, since no constructor takes it.
        this.plotImgUrl = plotImgUrl;
    }
}
