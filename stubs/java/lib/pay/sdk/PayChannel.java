// Stand-in for a pay SDK (lib.pay.sdk) of another code base, which no Maven registry serves; it names the payment centre's types.
package lib.pay.sdk;

/**
 * The payment centre's channels (PayChannel.WEIXIN, PayChannel.APLIPAY) under this SDK's name.
 */
public class PayChannel extends com.payment.common.PayChannel {
    private PayChannel(String code) {
        super(code);
    }
}
