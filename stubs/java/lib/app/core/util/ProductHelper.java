// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.util;

import lib.app.core.base.bean.ChatMessage2;
import lib.app.core.model.PayProduct;

import java.util.ArrayList;
import java.util.List;

public class ProductHelper {
    /**
     * The products a chat message offers, without empty entries; an empty list if none.
     */
    public static List<PayProduct> getProducts(ChatMessage2 chatMessage) {
        List<PayProduct> products = new ArrayList<>();
        if (chatMessage != null && chatMessage.getProducts() != null) {
            for (PayProduct product : chatMessage.getProducts()) {
                if (product != null) {
                    products.add(product);
                }
            }
        }
        return products;
    }
}
