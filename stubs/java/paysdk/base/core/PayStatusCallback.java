// Stand-in for the payment centre SDK (paysdk.base.core), which no Maven registry serves. Billing: it answers unpaid.
package paysdk.base.core;

import com.payment.common.listener.PayListener;
import com.qihoo.paycenter.PayCodeShowActivity;

/**
 * Takes the payment centre's answer to an order status query: paid (2) tells the pay listener and
 * closes the page; any other status polls again 2 s later.
 */
public class PayStatusCallback {
    private static final int STATUS_PAID = 2;
    private final PayCodeShowActivity activity;
    private final String orderId;

    public PayStatusCallback(PayCodeShowActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    void onStatus(int status) {
        if (status == STATUS_PAID) {
            PayListener listener = PayManager.getInstance().listener;
            if (listener != null) {
                listener.onPaySuccess(orderId);
            }
            activity.dismissAndFinish();
        } else if (!activity.isFinishing()) {
            activity.handler.sendEmptyMessageDelayed(1001, 2000);
        }
    }
}
