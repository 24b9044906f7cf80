/*
 * Shows a payment QR code for one order and closes the page when the payment flow ends. onCreate
 * checks for a network, reads the order fields from the Intent, keeps the screen on for two
 * minutes, sets a notice text for the pay channel and asks PayManager for a pay code through a
 * PayCodeCallback. PayCodeHandler does the UI work on message codes: 1002 turns the code into a QR
 * bitmap and shows the layout, 1001 queries the order status, up to 60 times, and 1003 lets the
 * screen turn off. finish resets PayManager's current order and callbacks and drops pending
 * messages; dismissAndFinish is the PageCallback that outside code uses to close the page.
 */
package com.qihoo.paycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.payment.common.Layouts;
import com.payment.common.PayChannel;
import com.payment.common.Strings;
import com.payment.common.ViewIds;

import paysdk.base.core.PayCodeCallback;
import paysdk.base.core.PayManager;
import paysdk.base.core.PayStatusCallback;
import paysdk.base.core.callback.PageCallback;
import paysdk.base.core.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PayCodeShowActivity extends Activity implements PageCallback {

    /**
     * Holds the activity through a weak reference, so delayed messages do not keep a destroyed
     * activity in memory.
     */
    public static class PayCodeHandler extends Handler {
        public WeakReference<PayCodeShowActivity> activityRef;
        /**
         * Counts handled poll messages, starting from zero.
         */
        public int retryCount;
        public String orderId;

        public PayCodeHandler(PayCodeShowActivity activity, String orderId) {
            this.activityRef = new WeakReference<>(activity);
            this.orderId = orderId;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The activity has been garbage-collected, so the message is dropped.
            if (this.activityRef.get() == null) {
                return;
            }

            PayCodeShowActivity activity = activityRef.get();
            switch (msg.what) {
                // poll the order status, at most 60 times
                case 1001:
                    if (activityRef.get().isFinishing()) {
                        return;
                    }

                    // After 60 polls, any further 1001 messages are ignored.
                    if (this.retryCount < 60) {
                        this.retryCount++;
                        pollOrderStatus(activity, orderId);
                    }
                    break;
                // show the received pay code as a QR code
                case 1002:
                    // The message object must be the pay code String; any other type makes this
                    // cast throw.
                    String qrCodeContent = (String) msg.obj;
                    Map<EncodeHintType, Object> hints = new HashMap<>();
                    // Error correction level M, UTF-8 text and a one-module quiet zone, encoded
                    // into a 400 by 400 pixel bitmap below.
                    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                    hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    hints.put(EncodeHintType.MARGIN, 1);
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    Bitmap bitmap = null;
                    try {
                        bitmap = barcodeEncoder.encodeBitmap(qrCodeContent, BarcodeFormat.QR_CODE, 400, 400, hints);
                    } catch (WriterException e1) {
                        e1.printStackTrace();
                    }

                    // The layout is made visible before the bitmap is checked, and the loading
                    // dialog is closed.
                    activity.layoutContainer.setVisibility(View.VISIBLE);

                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activityRef.get().loadingDialog.dismiss();
                    }

                    // A null bitmap means encoding threw WriterException; the user sees a toast
                    // and the page closes.
                    if (bitmap != null) {
                        activity.qrCodeView.setImageBitmap(bitmap);
                    } else {
                        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                            activity.loadingDialog.dismiss();
                        }
                        Toast.makeText(activity, "解析付款码失败", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                    break;
                // stop keeping the screen on
                case 1003:
                    // Runs when the message queued in onCreate arrives two minutes later.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
            }
        }
    }

    public String orderId;
    public String productName;
    public String recAmount;
    public String bankCode;
    public String skuInfo;

    public PayCodeHandler handler;
    public View layoutContainer;
    public ImageView qrCodeView;
    public TextView noticeView;
    public LoadingDialog loadingDialog;

    @Override
    public void finish() {
        super.finish();
        PayManager manager = PayManager.getInstance();
        manager.currentOrderId = null;
        manager.callbacks.clear();
        if (handler != null) {
            // A null token removes every pending callback and message, including the delayed 1003
            // and any queued polls.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(Layouts.activity_pay_code_show);

        layoutContainer = findViewById(ViewIds.rl_layout);
        qrCodeView = findViewById(ViewIds.iv_paycode);
        noticeView = findViewById(ViewIds.tv_notice);
        // Hidden until the QR code has been rendered for message 1002.
        layoutContainer.setVisibility(View.GONE);

        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // disconnected here.
        boolean isNetWorkerConnected = (info != null && info.isConnected());

        if (!isNetWorkerConnected) {
            Toast.makeText(this, "Network is not connected", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Registered so that PayResultReceiver can close this page when a result broadcast for the
        // current order arrives.
        PayManager.getInstance().activities.add(new WeakReference<>(this));
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        productName = intent.getStringExtra("productName");
        recAmount = intent.getStringExtra("recAmount");
        bankCode = intent.getStringExtra("bankCode");
        skuInfo = intent.getStringExtra("skuInfo");
        handler = new PayCodeHandler(this, orderId);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 1000 * 60 * 2 = 120000 ms, after which message 1003 clears the keep-screen-on flag.
        handler.sendEmptyMessageDelayed(1003, 1000 * 60 * 2);

        // A bank code that matches neither channel leaves the notice text unchanged.
        if (bankCode.equals(PayChannel.APLIPAY.getCode())) {
            noticeView.setText(Strings.alipay_please);
        } else if (bankCode.equals(PayChannel.WEIXIN.getCode())) {
            noticeView.setText(Strings.wechat_please);
        }
        PayManager.getInstance().requestCode(orderId, productName, recAmount, bankCode, skuInfo, new PayCodeCallback(this));
    }

    @Override
    public void dismissAndFinish() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        finish();
    }

    /**
     * Static so the handler can call it with the activity it got from the weak reference.
     */
    public static void pollOrderStatus(PayCodeShowActivity activity, String orderId) {
        PayManager.getInstance().queryStatus(orderId, new PayStatusCallback(activity, orderId));
    }
}
