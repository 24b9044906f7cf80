/*
 * Entry point of the payment SDK. regist builds one process-wide instance that holds the
 * application context and the app credentials, and registers PayResultReceiver when the instance
 * is first created; getInstance throws until then. requestPayCode checks its arguments, stores the
 * listener on PayManager and starts PayCodeShowActivity with the order fields as extras.
 * PayResultReceiver handles "pay_msg_update" broadcasts whose extra reads "orderId,status". It
 * ignores any order that is not PayManager's current one, reports status 2 to the listener as
 * success and closes every registered page.
 */
package com.qihoo.paycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import paysdk.base.core.PayManager;
import paysdk.base.core.callback.PageCallback;

import com.payment.common.PayChannel;
import com.payment.common.listener.PayListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public final class QihooPay {

    public static final String TAG = "QihooPay";
    /**
     * Static and shared by the whole process; the instance method isDebugAble reads this same
     * field.
     */
    public static boolean debugAble = false;
    public static QihooPay qihooPay;
    public String appID;
    public String appSecret;
    public Context context;

    public QihooPay(Context context, String appID, String appSecret) {
        this.context = context;
        this.appID = appID;
        this.appSecret = appSecret;
    }

    public static QihooPay getInstance() {
        // Throws instead of creating an instance, so regist must run first.
        if (qihooPay == null) {
            throw new IllegalArgumentException("Please init PayManager first");
        }
        return qihooPay;
    }

    public static void regist(@NonNull Context context, @NonNull String appID, @NonNull String appSecret) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        } else if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appID)) {
            throw new IllegalArgumentException("Please check appID and appSecret");
        } else {
            // Double-checked creation; when an instance already exists the call does nothing,
            // including registering the receiver.
            if (qihooPay == null) {
                synchronized (QihooPay.class) {
                    if (qihooPay == null) {
                        // The application context is kept so the singleton does not hold an
                        // Activity.
                        qihooPay = new QihooPay(context.getApplicationContext(), appID, appSecret);
                    }
                }
                PayResultReceiver.register();
            }
        }
    }

    /**
     * 付款码支付
     *
     * @param recAmount   必须大于0
     * @param skuInfo     JSON 数组
     * @param listener    支付结果回调
     */
    public static void requestPayCode(@NonNull String orderId
            , @NonNull String productName
            , @NonNull String recAmount
            , @NonNull PayChannel bankCode
            , @NonNull String skuInfo
            , @Nullable PayListener listener) throws Exception {
        // Throws IllegalArgumentException if regist has not run.
        qihooPay = getInstance();
        if (TextUtils.isEmpty(orderId)) {
            throw new Exception("orderId cannot be null or empty");
        }
        if (TextUtils.isEmpty(productName)) {
            throw new Exception("productName cannot be null or empty");
        }
        // A non-numeric amount makes Float.valueOf throw NumberFormatException; for example "0.01"
        // passes and "0" is rejected.
        if (TextUtils.isEmpty(recAmount) || Float.valueOf(recAmount) <= 0) {
            throw new Exception("recAmount must more than 0");
        }
        if (bankCode == null) {
            throw new Exception("BankCode cannot be null or empty");
        }
        if (TextUtils.isEmpty(skuInfo)) {
            throw new Exception("skuInfo cannot be null or empty");
        }
        try {
            // Parsed only to check that it is a valid JSON array; the parse error is rethrown as a
            // plain Exception.
            new JSONArray(skuInfo);
        } catch (JSONException e) {
            throw new Exception(e.toString());
        }

        PayManager payManager = PayManager.getInstance();
        // A null listener keeps whichever listener PayManager already holds.
        if (listener != null) {
            payManager.listener = listener;
        }
        Intent intent = new Intent(qihooPay.context, PayCodeShowActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productName", productName);
        intent.putExtra("recAmount", recAmount);
        intent.putExtra("bankCode", bankCode.getCode());
        intent.putExtra("skuInfo", skuInfo);
        // Required because the activity is started from the application context, not from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        qihooPay.context.startActivity(intent);
    }

    /**
     * @param isDebug 是否开启调试模式
     */
    public static void setDebug(boolean isDebug) {
        debugAble = isDebug;
    }

    public String getAppID() {
        return this.appID;
    }

    public String getAppSecret() {
        return this.appSecret;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isDebugAble() {
        return debugAble;
    }

    public static class PayResultReceiver extends BroadcastReceiver {

        public static void register() {
            IntentFilter intent = new IntentFilter();
            intent.addAction("pay_msg_update");
            QihooPay.getInstance().context.registerReceiver(new PayResultReceiver(), intent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra reads "orderId,status"; for example "A1,2" gives order A1 and status 2. A
            // missing extra, missing comma or non-numeric status throws here.
            String[] values = intent.getStringExtra("command_attribute").split(",");
            String receiveOrderId = values[0];
            int paystatusEvent = Integer.valueOf(values[1]);

            PayManager payManager = PayManager.getInstance();
            //非本订单，不返回
            if (!(!receiveOrderId.isEmpty() && receiveOrderId.equals(payManager.currentOrderId))) {
                return;
            }

            PayListener mListener = PayManager.getInstance().listener;
            if (mListener != null) {
                // 2: payment succeeded
                if (2 == paystatusEvent) {
                    mListener.onPaySuccess(PayManager.getInstance().currentOrderId);
                }
            }

            // Every live page is closed whatever the status, and the list is then cleared so it
            // does not keep growing.
            List<WeakReference<PageCallback>> results = PayManager.getInstance().activities;
            for (WeakReference<PageCallback> wr : results) {
                if (wr.get() != null) {
                    wr.get().dismissAndFinish();
                }
            }
            results.clear();
        }
    }
}
