package com.dravavio.storyapi.order;

/**
 * An order waiting for payment; countdown is the seconds left to pay.
 */
public class OrderInfo {
    private long countdown;

    public long getCountdown() {
        return countdown;
    }
}
