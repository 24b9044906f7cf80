// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.model;

import java.io.Serializable;

/**
 * A product on offer; orderId is set once an order for it is created.
 */
public class PayProduct implements Serializable {
    private String productId;
    private String productCode;
    private String title;
    private String price;
    private String orderId;

    public String getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The price in yuan as text, e.g. "9.9".
     */
    public String getPrice() {
        return price;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
