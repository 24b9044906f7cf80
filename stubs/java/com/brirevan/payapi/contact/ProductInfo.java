// Stand-in for the watch vendor's pay SDK (com.brirevan.payapi), which no Maven registry serves. Billing: it answers unpaid.
package com.brirevan.payapi.contact;

import java.math.BigDecimal;

/**
 * One line of an order, sent as JSON.
 */
public class ProductInfo {
    private String productId;
    private String productName;
    private BigDecimal price;
    private int number;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
