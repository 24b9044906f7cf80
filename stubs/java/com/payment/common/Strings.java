// Stand-in for the payment centre SDK (com.payment.common), which no Maven registry serves.
package com.payment.common;

/**
 * The payment centre's prompts.
 */
public final class Strings {
    public static final String alipay_please = "请使用支付宝扫码支付";
    public static final String wechat_please = "请使用微信扫码支付";

    private Strings() {
    }
}
