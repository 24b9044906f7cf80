package com.dravavio.storyapi.order;

/**
 * A unit price as text, e.g. "9.9".
 */
public class Price {
    private String price;

    public String getPrice() {
        return price;
    }
}
