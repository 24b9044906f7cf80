/*
 * Holds the result of a reward claim: the same three whole-number amounts as
 * SignInBean.RecordsDTO.RewardDTO, plus an audio url. Amounts stay 0 and the url null when absent.
 */
package com.renberia.watch.activity.signIn;

/**
 * Reward claimed for a sign-in day.
 */
public class SignInRewardBean {
    private int vipDuration;
    private int readTicket;
    private int growth;
    /**
     * Audio for the claimed reward; null when none was given.
     */
    private String rewardAudioUrl;

    public int getVipDuration() {
        return vipDuration;
    }

    public void setVipDuration(int vipDuration) {
        this.vipDuration = vipDuration;
    }

    public int getReadTicket() {
        return readTicket;
    }

    public void setReadTicket(int readTicket) {
        this.readTicket = readTicket;
    }

    public int getGrowth() {
        return growth;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public String getRewardAudioUrl() {
        return rewardAudioUrl;
    }

    public void setRewardAudioUrl(String rewardAudioUrl) {
        this.rewardAudioUrl = rewardAudioUrl;
    }
}
