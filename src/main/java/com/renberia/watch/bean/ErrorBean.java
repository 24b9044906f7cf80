/*
 * Holder of a numeric return code and a message; retcode is an int that reads 0 until set.
 */
package com.renberia.watch.bean;

/**
 * Error body of a failed bullet comment request.
 */
public class ErrorBean {
    private int retcode;
    private String message;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
