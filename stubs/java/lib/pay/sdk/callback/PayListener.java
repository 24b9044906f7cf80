// Stand-in for a pay SDK (lib.pay.sdk) of another code base, which no Maven registry serves; it names the payment centre's types.
package lib.pay.sdk.callback;

/**
 * A payment centre listener told as onSuccess(orderId) or onFail(orderId, errorCode).
 */
public abstract class PayListener implements com.payment.common.listener.PayListener {
    public abstract void onSuccess(String orderId);

    public abstract void onFail(String orderId, int errorCode);

    @Override
    public void onPaySuccess(String orderId) {
        onSuccess(orderId);
    }

    @Override
    public void onPayFail(String orderId, int errorCode) {
        onFail(orderId, errorCode);
    }
}
