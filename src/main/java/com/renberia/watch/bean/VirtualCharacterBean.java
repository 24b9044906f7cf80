/*
 * Holds the virtual friend's profile as eight strings with matching getters and setters. The bean
 * can be built empty and filled through the setters, or filled in one step through the
 * eight-argument constructor. Nothing validates or copies the values.
 */
package com.renberia.watch.bean;

/**
 * The user's virtual friend.
 */
public class VirtualCharacterBean {
    private String id;
    private String sex;
    private String type;
    private String ageType;
    private String imageName;
    private String imageUrl;
    private String tts;
    private String nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAgeType() {
        return ageType;
    }

    public void setAgeType(String ageType) {
        this.ageType = ageType;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Leaves every field null, so the bean can be created before any values are known.
     */
    public VirtualCharacterBean() {
    }

    /**
     * All arguments are positional Strings in the order id, sex, type, ageType, imageName,
     * imageUrl, tts, nickname. Swapping two of them, such as imageName and imageUrl, still
     * compiles and stores each value in the wrong field.
     */
    public VirtualCharacterBean(String id, String sex, String type, String ageType, String imageName, String imageUrl,
                                String tts, String nickname) {
        this.id = id;
        this.sex = sex;
        this.type = type;
        this.ageType = ageType;
        this.imageName = imageName;
        this.imageUrl = imageUrl;
        this.tts = tts;
        this.nickname = nickname;
    }
}
