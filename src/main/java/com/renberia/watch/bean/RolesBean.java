/*
 * Holds one role's card data as flat mutable fields, each with a getter and setter that store and
 * return the value unchanged. The two ids, two picture strings, the opening-line text and audio,
 * and the creator data sit side by side; nothing here links or checks them. Unset strings stay
 * null, and creationTime and type stay 0.
 */
package com.renberia.watch.bean;

/**
 * A role: its card and how to chat with it.
 */
public class RolesBean {
    private String id;
    /**
     * id and roleId are separate fields, and nothing here ties one to the other.
     */
    private String roleId;
    private String roleName;
    private String rolePic;
    private String rolePic2;
    private String nickname;
    private String openingLine;
    private String openingLineAudio;
    private String creatorNickname;
    /**
     * Stored and returned as given, with no unit conversion; it is 0 when unset.
     */
    private long creationTime;
    /**
     * 1 when the user can chat with the role.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRolePic() {
        return rolePic;
    }

    public void setRolePic(String rolePic) {
        this.rolePic = rolePic;
    }

    public String getRolePic2() {
        return rolePic2;
    }

    public void setRolePic2(String rolePic2) {
        this.rolePic2 = rolePic2;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpeningLine() {
        return openingLine;
    }

    public void setOpeningLine(String openingLine) {
        this.openingLine = openingLine;
    }

    public String getOpeningLineAudio() {
        return openingLineAudio;
    }

    public void setOpeningLineAudio(String openingLineAudio) {
        this.openingLineAudio = openingLineAudio;
    }

    public String getCreatorNickname() {
        return creatorNickname;
    }

    public void setCreatorNickname(String creatorNickname) {
        this.creatorNickname = creatorNickname;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Returns the raw int. Under the rule noted on the field, only 1 marks a role the user can
     * chat with, so an unset bean, which holds 0, does not.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
