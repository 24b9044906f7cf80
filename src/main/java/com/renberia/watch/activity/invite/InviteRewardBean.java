/*
 * Data object holding the animation and audio addresses played as the reward for inviting a
 * friend.
 */
package com.renberia.watch.activity.invite;

/**
 * Reward shown for inviting a friend.
 */
public class InviteRewardBean {
    private String inviteRewardAnimationUrl;
    private String inviteRewardAudioUrl;

    /**
     * Returns null until the field is set.
     */
    public String getInviteRewardAnimationUrl() {
        return inviteRewardAnimationUrl;
    }

    public void setInviteRewardAnimationUrl(String inviteRewardAnimationUrl) {
        this.inviteRewardAnimationUrl = inviteRewardAnimationUrl;
    }

    public String getInviteRewardAudioUrl() {
        return inviteRewardAudioUrl;
    }

    public void setInviteRewardAudioUrl(String inviteRewardAudioUrl) {
        this.inviteRewardAudioUrl = inviteRewardAudioUrl;
    }
}
