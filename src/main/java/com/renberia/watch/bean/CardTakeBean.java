/*
 * Describes the card drawn at the end of a story: its alias, rarity, picture and profile text, the
 * animation shown when it is drawn, an audio clip for taking it and one for its profile, and the
 * score it rewards.
 */
package com.renberia.watch.bean;

/**
 * A card drawn at the end of a story.
 */
public class CardTakeBean {
    private String alias;
    /**
     * Rarity: "SSR", "SR", "R" or "N".
     */
    private String simpleName;
    private String picUrl;
    private String profile;
    private String animationUrl;
    private String cardTookAudioUrl;
    private String profileAudioUrl;
    /**
     * Score granted for the draw, 0 when never set.
     */
    private int rewardScore;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the rarity string as stored; nothing here limits it to SSR, SR, R or N.
     */
    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public String getCardTookAudioUrl() {
        return cardTookAudioUrl;
    }

    public void setCardTookAudioUrl(String cardTookAudioUrl) {
        this.cardTookAudioUrl = cardTookAudioUrl;
    }

    public String getProfileAudioUrl() {
        return profileAudioUrl;
    }

    public void setProfileAudioUrl(String profileAudioUrl) {
        this.profileAudioUrl = profileAudioUrl;
    }

    public int getRewardScore() {
        return rewardScore;
    }

    public void setRewardScore(int rewardScore) {
        this.rewardScore = rewardScore;
    }
}
