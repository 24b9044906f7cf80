// Stand-in for the payment centre SDK (com.payment.common), which no Maven registry serves.
package com.payment.common.listener;

/**
 * The outcome of one payment: paid, or failed with the payment centre's error code.
 */
public interface PayListener {
    void onPaySuccess(String orderId);

    void onPayFail(String orderId, int errorCode);
}
