// Stand-in for the payment centre SDK (paysdk.base.core), which no Maven registry serves. Billing: it answers unpaid.
package paysdk.base.core;

import android.widget.Toast;

import com.payment.common.listener.PayListener;
import com.qihoo.paycenter.PayCodeShowActivity;

import paysdk.base.core.widget.LoadingDialog;

/**
 * Takes the payment centre's answer to a pay code request for PayCodeShowActivity, with a spinner
 * shown while it is awaited. The stand-in centre only ever fails: the failure is told to the pay
 * listener, shown, and closes the page.
 */
public class PayCodeCallback {
    private final PayCodeShowActivity activity;

    public PayCodeCallback(PayCodeShowActivity activity) {
        this.activity = activity;
    }

    void onStart() {
        if (!activity.isFinishing()) {
            activity.loadingDialog = new LoadingDialog(activity);
            activity.loadingDialog.show();
        }
    }

    void onFail(int errorCode, String message) {
        PayListener listener = PayManager.getInstance().listener;
        if (listener != null) {
            listener.onPayFail(activity.orderId, errorCode);
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        activity.dismissAndFinish();
    }
}
