/*
 * Runs an Alipay PayTask on a single background thread and posts the outcome back to the main
 * thread. The result map is parsed into PayResult, and its status alone decides whether the
 * success callback or the error callback is called.
 */
package com.dravavio.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AliPay implements IPay {
    /**
     * Built on the main looper, so both listener callbacks run on the UI thread.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker with an unbounded queue, so payments run one at a time in submission order.
     */
    private final ExecutorService singleThread = new ThreadPoolExecutor(1, 1,
            15, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    @Override
    public void startPay(Context context, String payInfo, final OnPayListener onPayListener) {
        // The context must be an Activity; any other context throws ClassCastException on the
        // caller's thread before anything is queued.
        final PayTask payTask = new PayTask((Activity) context);
        singleThread.execute(new Runnable() {
            @Override
            public void run() {
                final PayResult payResult;
                // payV2 blocks the worker thread until a result map comes back.
                Map<String, String> pay = payTask.payV2(payInfo,
                        true);
                payResult = new PayResult(pay);
                // Only status "9000" counts as success; any other status, including null from a
                // null map, goes to onPayError with result and status.
                if ("9000".equals(payResult.getResultStatus())) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPayListener.onPaySuccess();
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPayListener.onPayError(payResult.getResult(), payResult.getResultStatus());
                        }
                    });
                }
            }
        });
    }

    /**
     * 支付宝支付业务结果
     */
    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * A null map leaves all three fields null, and keys other than the three named ones are
         * ignored.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        /**
         * @return 服务端返回的支付结果
         */
        public String getResult() {
            return result;
        }
    }
}
