package com.renberia.watch.bean.radio.newradio;

/**
 * Result of claiming a reward inside a radio game.
 */
public class RewardResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
