package com.renberia.watch.bean;

/**
 * Price of a time card (skill-pack/price/info).
 */
public class PriceInfoBean {
    /**
     * A card name and duration kept as text, with two double prices.
     */
    private String cardName;
    /**
     * A String, not a number, so a caller must parse it before doing any arithmetic.
     */
    private String cardTime;
    /**
     * A double, unlike PayBean's String price; unset reads 0.0, and binary fractions can show
     * rounding in sums.
     */
    private double price;
    private double originalPrice;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }
}
