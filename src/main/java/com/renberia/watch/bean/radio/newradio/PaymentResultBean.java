package com.renberia.watch.bean.radio.newradio;

/**
 * Result of paying inside a radio game.
 */
public class PaymentResultBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
