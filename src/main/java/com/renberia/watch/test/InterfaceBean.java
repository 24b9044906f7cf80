package com.renberia.watch.test;

/**
 * One line of the interface test list: what was called and whether it worked.
 */
public class InterfaceBean {
    private String text;
    private boolean success;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
