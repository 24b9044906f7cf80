/*
 * Describes one choice option and carries it between Android components as a Parcelable. An option
 * has display text, a label, an image, an int value, a key, a play URL, a speaker, a UI type, and
 * a role image and GIF. The public constructor sets only text and label. The rest are assigned
 * through setters or directly, since most fields are public. The Parcel constructor and
 * writeToParcel must handle the fields in the same order with matching read and write calls, or
 * values shift into the wrong fields when rebuilt.
 */
package com.renberia.watch.bean.radio.newradio;

import android.os.Parcel;
import android.os.Parcelable;

public class ChooseBean implements Parcelable {

    public String text;
    public String label;
    public String image;
    public int value;
    public String key;
    public String playUrl;
    public String speaker; // 表示这个选项是由某人说出的
    public String uiType;
    /**
     * Private, unlike the fields above it, so it is reached only through getRoleImg and
     * setRoleImg. roleGif, declared further down, is private as well.
     */
    private String roleImg;

    public String getRoleImg() {
        return roleImg;
    }

    public void setRoleImg(String roleImg) {
        this.roleImg = roleImg;
    }

    public String getRoleGif() {
        return roleGif;
    }

    public void setRoleGif(String roleGif) {
        this.roleGif = roleGif;
    }

    private String roleGif;


    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }


    /**
     * Every field other than text and label starts as null, or 0 for value, until it is set.
     */
    public ChooseBean(String text, String label) {
        this.text = text;
        this.label = label;
    }

    /**
     * Reads in exactly the order writeToParcel writes: text, label, image, key, the int value,
     * then playUrl, speaker, uiType, roleImg and roleGif. Reading value as a string, or moving it,
     * misaligns every field read after it.
     */
    protected ChooseBean(Parcel in) {
        text = in.readString();
        label = in.readString();
        image = in.readString();
        key = in.readString();
        value = in.readInt();
        playUrl = in.readString();
        speaker = in.readString();
        uiType = in.readString();
        roleImg = in.readString();
        roleGif = in.readString();
    }

    /**
     * Lets the Android framework rebuild instances, and arrays of them, from a Parcel. It has to
     * be a public static field named CREATOR for the framework to find it.
     */
    public static final Creator<ChooseBean> CREATOR = new Creator<ChooseBean>() {
        @Override
        public ChooseBean createFromParcel(Parcel in) {
            return new ChooseBean(in);
        }

        @Override
        public ChooseBean[] newArray(int size) {
            return new ChooseBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Only strings and an int are written and no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(label);
        dest.writeString(image);
        dest.writeString(key);
        dest.writeInt(value);
        dest.writeString(playUrl);
        dest.writeString(speaker);
        dest.writeString(uiType);
        dest.writeString(roleImg);
        dest.writeString(roleGif);
    }

    public String getText() {
        return text;
    }


    public String getLabel() {
        return label;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public String toString() {
        // Lists all ten fields, including the private roleImg and roleGif. String fields are
        // wrapped in single quotes and the int value is printed bare; a null string prints as
        // 'null'.
        return "ChooseBean{" +
                "text='" + text + '\'' +
                ", label='" + label + '\'' +
                ", image='" + image + '\'' +
                ", key='" + key + '\'' +
                ", value=" + value +
                ", playUrl='" + playUrl + '\'' +
                ", speaker='" + speaker + '\'' +
                ", uiType='" + uiType + '\'' +
                ", roleImg='" + roleImg + '\'' +
                ", roleGif='" + roleGif + '\'' +
                '}';
    }
}
