/*
 * Serializable holder for one chat message and its skill, payment and page details. Every accessor
 * reads or writes its field as is, with no checks, so unset fields stay false, 0 or null.
 */
package com.renberia.watch.activity.chat;

import java.io.Serializable;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping fields changes that value and makes copies serialized before the change unreadable.
 */
public class ChatMsgBean implements Serializable {
    /**
     * The accessors drop the is prefix, as isBindPhone() and setBindPhone(), following bean naming
     * for a boolean; isNewPay works the same way.
     */
    private boolean isBindPhone;
    private boolean isNewPay;
    private String skillPackName;
    private String url;
    private String workType;
    private String msg;
    private int pageStatus;
    private int responseType;
    private String searchResultType;
    private String showedWorkName;
    private String skillId;
    private String skillTypeId;
    /**
     * The setter keeps the given map itself. Because the class is Serializable, the map stored
     * here must also be serializable for Java serialization of the bean to succeed.
     */
    private Map<String, String> skillPrice;
    private String controlId;
    /**
     * Held as a double, so amounts carry binary floating-point rounding; for example, 0.1 + 0.2
     * does not equal 0.3 exactly.
     */
    private double price;
    private String description;

    private boolean noCancelText;

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public String getSkillPackName() {
        return skillPackName;
    }

    public void setSkillPackName(String skillPackName) {
        this.skillPackName = skillPackName;
    }

    public boolean isNewPay() {
        return isNewPay;
    }

    public void setNewPay(boolean newPay) {
        isNewPay = newPay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }


    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getSkillTypeId() {
        return skillTypeId;
    }

    public void setSkillTypeId(String skillTypeId) {
        this.skillTypeId = skillTypeId;
    }

    public Map<String, String> getSkillPrice() {
        return skillPrice;
    }

    public void setSkillPrice(Map<String, String> skillPrice) {
        this.skillPrice = skillPrice;
    }

    public int getPageStatus() {
        return pageStatus;
    }

    public void setPageStatus(int pageStatus) {
        this.pageStatus = pageStatus;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }

    public String getSearchResultType() {
        return searchResultType;
    }

    public void setSearchResultType(String searchResultType) {
        this.searchResultType = searchResultType;
    }

    public String getShowedWorkName() {
        return showedWorkName;
    }

    public void setShowedWorkName(String showedWorkName) {
        this.showedWorkName = showedWorkName;
    }

    public boolean isNoCancelText() {
        return noCancelText;
    }

    public void setNoCancelText(boolean noCancelText) {
        this.noCancelText = noCancelText;
    }

    /**
     * Prints only part of the state: isBindPhone, isNewPay, skillPackName, url and workType are
     * left out, so logged text shows none of them.
     */
    @Override
    public String toString() {
        return "ChatMsgBean{" +
                "msg='" + msg + '\'' +
                ", pageStatus=" + pageStatus +
                ", responseType=" + responseType +
                ", searchResultType='" + searchResultType + '\'' +
                ", showedWorkName='" + showedWorkName + '\'' +
                ", noCancelText=" + noCancelText +
                ", skillId='" + skillId + '\'' +
                ", skillTypeId='" + skillTypeId + '\'' +
                ", skillPrice=" + skillPrice +
                ", controlId='" + controlId + '\'' +
                ", price=" + price +
                ", description='" + description + '\'' +
                '}';
    }
}
