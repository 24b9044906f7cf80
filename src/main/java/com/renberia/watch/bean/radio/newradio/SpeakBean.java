/*
 * Holds one spoken line: its text, voice, speaker, UI type, and a role image and GIF. The setters
 * for content, vocal, speaker and uiType return this, so they can be chained, as in new
 * SpeakBean().setContent(text).setSpeaker(name). setRoleImg and setRoleGif return void and must be
 * called as separate statements.
 */
package com.renberia.watch.bean.radio.newradio;

import java.io.Serializable;

public class SpeakBean implements Serializable {

    private String content;
    private String vocal;
    private String speaker;
    private String uiType;

    private String RoleImg;

    public String getRoleImg() {
        return RoleImg;
    }

    public void setRoleImg(String roleImg) {
        RoleImg = roleImg;
    }

    public String getRoleGif() {
        return RoleGif;
    }

    public void setRoleGif(String roleGif) {
        RoleGif = roleGif;
    }

    private String RoleGif;

    public String getContent() {
        return content;
    }

    public SpeakBean setContent(String content) {
        this.content = content;
        return this;
    }

    public String getVocal() {
        return vocal;
    }

    public SpeakBean setVocal(String vocal) {
        this.vocal = vocal;
        return this;
    }

    public String getSpeaker() {
        return speaker;
    }

    public SpeakBean setSpeaker(String speaker) {
        this.speaker = speaker;
        return this;
    }

    public String getUiType() {
        return uiType;
    }

    public SpeakBean setUiType(String uiType) {
        this.uiType = uiType;
        return this;
    }
}
