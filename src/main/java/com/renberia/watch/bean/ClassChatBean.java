/*
 * Plain holder for one chat message, with the sender's profile, a direction flag, a message kind,
 * and optional card fields. All fields are Strings except the age, so values are kept exactly as
 * given and never parsed. No method ties the card fields to msgType: a card message and a text
 * message have the same shape, and readers must branch on msgType themselves.
 */
package com.renberia.watch.bean;

/**
 * A class chat message, as received from the socket and kept in the local database.
 * msgType "1" is text, "2" a contest work card and "3" a shared UGC work card.
 */
public class ClassChatBean {
    private String userName;
    /**
     * Primitive int, so an absent age reads as 0 rather than null.
     */
    private int userAge;
    private String userGender;
    private String userGrade;
    /**
     * "1" for a message of this user, "2" for one from another member.
     */
    private String type;
    /**
     * Compared as text, so "1" and 1 are not the same; the class comment lists the values.
     */
    private String msgType;
    /**
     * Filled for text messages; nothing here clears it for card messages.
     */
    private String chatMessage;
    /**
     * The four card fields are independent setters; a card may be left half-filled, and nothing
     * checks that they are all set together.
     */
    private String cardTitle;
    private String cardContent;
    private String cardImage;
    /**
     * Kept as a String, so an id is compared as text, not as a number.
     */
    private String cardId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public void setUserGrade(String userGrade) {
        this.userGrade = userGrade;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
