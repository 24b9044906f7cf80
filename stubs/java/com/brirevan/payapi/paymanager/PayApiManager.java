// Stand-in for the watch vendor's pay SDK (com.brirevan.payapi), which no Maven registry serves. Billing: it answers unpaid.
package com.brirevan.payapi.paymanager;

import android.app.Activity;
import android.content.Intent;

import com.brirevan.payapi.contact.BaseRequest;
import com.brirevan.payapi.contact.BaseResponse;
import com.brirevan.payapi.contact.IPayResponseCallback;

/**
 * Sends a pay request to the watch's pay service, which answers by starting the asking activity
 * again with the result (it arrives as a new intent for handleIntent). This device has no such
 * service, so the answer is given here, at once and the same way: not paid, errorCode "12099".
 */
public class PayApiManager {
    private static final String EXTRA_ERROR_CODE = "brirevan.pay.errorCode";
    private static final String EXTRA_ERROR_DESC = "brirevan.pay.errorDesc";
    private final Activity activity;

    public PayApiManager(Activity activity) {
        this.activity = activity;
    }

    public void sendRequestToXTC(BaseRequest request) {
        Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(EXTRA_ERROR_CODE, "12099");
        answer.putExtra(EXTRA_ERROR_DESC, "该设备没有手表支付服务");
        activity.startActivity(answer);
    }

    /**
     * Hands the result in intent to callback; returns false if intent holds none.
     */
    public boolean handleIntent(Intent intent, IPayResponseCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errorCode = intent.getStringExtra(EXTRA_ERROR_CODE);
        response.errorDesc = intent.getStringExtra(EXTRA_ERROR_DESC);
        callback.onResponse(response);
        return true;
    }
}
