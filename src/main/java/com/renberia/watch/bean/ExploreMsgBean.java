/*
 * Holder of three int counters and one flag, set and read through plain accessors with no logic.
 * The ints read 0 and the flag false until set, so an unset value looks the same as "nothing new".
 */
package com.renberia.watch.bean;

/**
 * Counts of news for the explore entries, and whether a VIP day card was bought.
 */
public class ExploreMsgBean {
    private int newTask;
    private int signIn;
    private int inviteActivity;
    private boolean hasBought;

    public int getNewTask() {
        return newTask;
    }

    public void setNewTask(int newTask) {
        this.newTask = newTask;
    }

    public int getSignIn() {
        return signIn;
    }

    public void setSignIn(int signIn) {
        this.signIn = signIn;
    }

    public int getInviteActivity() {
        return inviteActivity;
    }

    public void setInviteActivity(int inviteActivity) {
        this.inviteActivity = inviteActivity;
    }

    /**
     * Boolean getter with an is prefix, unlike getHasJoinClass in ClassInfoBean.
     */
    public boolean isHasBought() {
        return hasBought;
    }

    public void setHasBought(boolean hasBought) {
        this.hasBought = hasBought;
    }
}
