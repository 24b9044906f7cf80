package com.renberia.watch.bean;

/**
 * A nickname for the virtual friend and the reading coupons it costs.
 */
public class VirtualNicknameBean {
    private String nickname;
    private int read;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
