// Stand-in for the payment centre SDK (paysdk.base.core), which no Maven registry serves. Billing: it answers unpaid.
package paysdk.base.core;

import android.os.Handler;
import android.os.Looper;

import com.payment.common.listener.PayListener;

import paysdk.base.core.callback.PageCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The client of the payment centre: it asks for a pay code for an order and for the order's
 * status. No payment centre is reachable from this app, so a pay code request fails
 * (PayCodeCallback.onFail with NO_SERVICE) and a status query answers "not paid"; both answers
 * come on the main thread. Answers to callbacks dropped from callbacks (a page that closed) are not
 * delivered.
 */
public class PayManager {
    public static final int NO_SERVICE = -1;
    /** Order status: waiting for payment. */
    public static final int STATUS_UNPAID = 1;

    private static final PayManager INSTANCE = new PayManager();

    public PayListener listener;
    public String currentOrderId;
    public final List<WeakReference<PageCallback>> activities = new ArrayList<>();
    /** Callbacks still waiting for an answer. */
    public final List<Object> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void requestCode(String orderId, String productName, String recAmount, String bankCode, String skuInfo,
                            final PayCodeCallback callback) {
        currentOrderId = orderId;
        callbacks.add(callback);
        callback.onStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks.remove(callback)) {
                    callback.onFail(NO_SERVICE, "支付中心不可用");
                }
            }
        });
    }

    public void queryStatus(String orderId, final PayStatusCallback callback) {
        callbacks.add(callback);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks.remove(callback)) {
                    callback.onStatus(STATUS_UNPAID);
                }
            }
        });
    }
}
