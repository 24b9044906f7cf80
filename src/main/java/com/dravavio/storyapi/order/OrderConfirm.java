package com.dravavio.storyapi.order;

/**
 * Payment state of an order. mark: 0 failed, 1 paid, 2 still pending.
 */
public class OrderConfirm {
    private int mark;

    public int getMark() {
        return mark;
    }
}
