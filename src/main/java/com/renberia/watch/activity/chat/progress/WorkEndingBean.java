package com.renberia.watch.activity.chat.progress;

/**
 * Result of reaching an ending of a work.
 */
public class WorkEndingBean {
    /**
     * True when this ending was not unlocked before.
     */
    private boolean newRecord;
    /**
     * Number of endings the user has unlocked in this work.
     */
    private int unlockEnding;

    public boolean isNewRecord() {
        return newRecord;
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }

    public int getUnlockEnding() {
        return unlockEnding;
    }

    public void setUnlockEnding(int unlockEnding) {
        this.unlockEnding = unlockEnding;
    }
}
