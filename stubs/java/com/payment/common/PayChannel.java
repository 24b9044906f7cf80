// Stand-in for the payment centre SDK (com.payment.common), which no Maven registry serves.
package com.payment.common;

/**
 * A way to pay, named by the code the payment centre knows it by.
 */
public class PayChannel {
    public static final PayChannel APLIPAY = new PayChannel("ALIPAY");
    public static final PayChannel WEIXIN = new PayChannel("WEIXIN");

    private final String code;

    protected PayChannel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
