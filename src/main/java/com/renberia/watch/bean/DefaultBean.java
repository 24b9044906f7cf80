/*
 * Holds account-level values (nickname, vip as a long, payment, bgm, privacy policy version text
 * and a read count), each with a plain getter and setter. The fields are public, so code can also
 * read and write them directly and bypass the accessors.
 */
package com.renberia.watch.bean;

public class DefaultBean {

    /**
     * read : 0
     * card_pool_id : 1
     * talk_config : {"w_final_msg":"","w_interval":{"min":"0","max":"0"},"w_system_msg":"","h_final_msg":"","h_interval":{"min":"0","max":"0"},"h_system_msg":""}
     * mode : group
     */

    public String nickname;
    public long vip;
    public String payment;
    public String bgm;
    public String privacy_policy_version;

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getBgm() {
        return bgm;
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    public String getPrivacy_policy_version() {
        return privacy_policy_version;
    }

    public void setPrivacy_policy_version(String privacy_policy_version) {
        this.privacy_policy_version = privacy_policy_version;
    }

    /**
     * A primitive int, so an absent value reads 0; vip is a primitive long and reads 0 in the same
     * way.
     */
    public int read;

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getVip() {
        return vip;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }
}
