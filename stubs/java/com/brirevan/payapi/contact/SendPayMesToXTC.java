// Stand-in for the watch vendor's pay SDK (com.brirevan.payapi), which no Maven registry serves. Billing: it answers unpaid.
package com.brirevan.payapi.contact;

import android.graphics.Bitmap;

import java.math.BigDecimal;

/**
 * Asking the watch's pay service to pay an order.
 */
public class SendPayMesToXTC {
    public static class Request extends BaseRequest {
        public String appId;
        public String orderId;
        public boolean isUseSdkOpenid;
        public int payType;
        public String checkCode;
        public BigDecimal totalPrice;
        public String describeTitle;
        /** The order lines, a JSON array of ProductInfo. */
        public String productInfos;
        private Bitmap thumbImage;

        public void setThumbImage(Bitmap thumbImage) {
            this.thumbImage = thumbImage;
        }
    }
}
