/*
 * Serializable holder of one user's profile data, where each field is read and written through its
 * own accessor with no checks and no derived state. The getId/setId pair forwards to the
 * deprecated getInfoId/setInfoId pair, so both read and write the single infoId field. No
 * serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * removing fields makes older serialised forms incompatible.
 */
package com.dravavio.qiwuservice;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    private String regAppVersion;//注册APP的客户端版本名称
    private String userAgeType;//  --年龄
    private String userSexType;//  --性别
    private String userLabels;
    /**
     * Holds the user id; it is reached through getId/setId as well as through its own deprecated
     * accessors.
     */
    private String infoId;
    private String nickName;//--昵称
    private String userPhone;//--电话
    private boolean appActivated;
    /**
     * The list reference is stored and returned as given, so changes a caller makes to it are
     * visible through this object.
     */
    private List<Integer> linkMansId;//--关联的联系人
    /**
     * Like appActivated and isMember, this stays false until its setter is called.
     */
    private boolean newUser;//标识新用户
    private String inviteCode;
    private String userAgeTypeValue;
    private String tagText;
    private String defaultPhoto;
    /**
     * The field keeps the is prefix, so its accessors are isMember() and setMember() rather than
     * isIsMember().
     */
    private boolean isMember;
    /**
     * A primitive long, so it reads 0 until set and can never be null.
     */
    private long read;
    private String photoName;
    private String educationAgeShowedName;

    private String googleId;
    private String userStoryLabels;//user的标签

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public long getRead() {
        return read;
    }

    public void setRead(long read) {
        this.read = read;
    }

    public String getEducationAgeShowedName() {
        return educationAgeShowedName;
    }

    public void setEducationAgeShowedName(String educationAgeShowedName) {
        this.educationAgeShowedName = educationAgeShowedName;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getUserStoryLabels() {
        return userStoryLabels;
    }

    public void setUserStoryLabels(String userStoryLabels) {
        this.userStoryLabels = userStoryLabels;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getUserAgeTypeValue() {
        return userAgeTypeValue;
    }

    public void setUserAgeTypeValue(String userAgeTypeValue) {
        this.userAgeTypeValue = userAgeTypeValue;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getDefaultPhoto() {
        return defaultPhoto;
    }

    public void setDefaultPhoto(String defaultPhoto) {
        this.defaultPhoto = defaultPhoto;
    }

    public String getRegAppVersion() {
        return regAppVersion;
    }

    public void setRegAppVersion(String regAppVersion) {
        this.regAppVersion = regAppVersion;
    }

    public String getUserAgeType() {
        return userAgeType;
    }

    public void setUserAgeType(String userAgeType) {
        this.userAgeType = userAgeType;
    }

    public String getUserSexType() {
        return userSexType;
    }

    public void setUserSexType(String userSexType) {
        this.userSexType = userSexType;
    }

    public String getUserLabels() {
        return userLabels;
    }

    public void setUserLabels(String userLabels) {
        this.userLabels = userLabels;
    }

    /**
     * @return 获取userId
     */
    public String getId() {
        // Delegates to the deprecated getter so the user id lives in one field; callers should use
        // this pair.
        return getInfoId();
    }

    /**
     * 设置userId
     *
     * @param id
     */
    public void setId(String id) {
        // Writes through to infoId, so a later getInfoId() returns the same value.
        setInfoId(id);
    }

    /**
     * @return 获取userId
     * @see #getId()
     * @see #setId(String)
     */
    @Deprecated
    public String getInfoId() {
        // Returns the same value as getId(); kept for existing callers.
        return infoId;
    }

    /**
     * @param infoId
     * @see #getId()
     * @see #setId(String)
     */
    @Deprecated
    public void setInfoId(String infoId) {
        // Overwrites the value that getId() returns.
        this.infoId = infoId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public boolean isAppActivated() {
        return appActivated;
    }

    public void setAppActivated(boolean appActivated) {
        this.appActivated = appActivated;
    }

    public List<Integer> getLinkMansId() {
        return linkMansId;
    }

    public void setLinkMansId(List<Integer> linkMansId) {
        this.linkMansId = linkMansId;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }
}
