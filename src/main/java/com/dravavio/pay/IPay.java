package com.dravavio.pay;

import android.content.Context;

/**
 * One way to pay (Alipay, WeChat). PayManager keeps one instance per PayWay.
 */
public interface IPay {

    /**
     * Starts paying the order described by payInfo; the outcome reaches onPayListener on the
     * main thread.
     */
    void startPay(Context context, String payInfo, OnPayListener onPayListener);

    interface OnPayListener {
        void onPaySuccess();

        /**
         * @param msg  the reason given by the payment service, may be empty
         * @param code the service's status or error code as text
         */
        void onPayError(String msg, String code);
    }
}
