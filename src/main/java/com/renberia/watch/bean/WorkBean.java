package com.renberia.watch.bean;

/**
 * Like or favourite state of a work: the count and whether the user has it.
 */
public class WorkBean {
    private int num;
    private boolean exists;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }
}
