/*
 * Starts a WeChat payment from a transparent helper activity and keeps the caller's listener in a
 * static map under a random request id. The activity sends the request on creation. When it
 * resumes after a pause, it reads errCode and errStr JSON from the SP_NAME preferences under
 * KEY_PAY_RESULT. Every outcome path removes the listener before calling it, so each request gets
 * at most one callback.
 */
package com.dravavio.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dravavio.tool.utils.UtilsTransActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay implements IPay {
    /**
     * The preferences file and key that onResumed reads the result JSON from.
     */
    public static final String SP_NAME = "WXPay";
    public static final String KEY_PAY_RESULT = "PayResult";
    /**
     * Static, so listeners outlive the delegate; an entry is removed whenever a result for its
     * request is reported.
     */
    private final static Map<String, OnPayListener> listenerMap = new HashMap<>();

    @Override
    public void startPay(Context context, String payInfo, OnPayListener onPayListener) {
        // The context is not used; the activity comes from UtilsTransActivity.
        toPay(payInfo, onPayListener);
    }

    private static void toPay(String orderStr, OnPayListener payListener) {
        final String requestId = UUID.randomUUID().toString();
        listenerMap.put(requestId, payListener);
        UtilsTransActivity.start(new UtilsTransActivity.TransActivityDelegate() {
            // The flag stays false until the first pause, so the initial resume skips the result
            // read and only a resume after leaving for payment reads it.
            boolean flag = false;

            @Override
            public void onCreated(UtilsTransActivity activity, Bundle savedInstanceState) {
                super.onCreated(activity, savedInstanceState);
                // Any earlier result is removed before a new request, so it cannot be read as this
                // payment's outcome.
                activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE)
                        .edit()
                        .remove(KEY_PAY_RESULT)
                        .apply();

                // The app id comes from the manifest meta-data key "wxAppId"; it is null if the
                // package lookup fails.
                String appId = getMetaDataInApplication(activity, "wxAppId");
                IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
                if (!api.isWXAppInstalled()) {
                    activity.finish();
                    if (listenerMap.containsKey(requestId)) {
                        listenerMap.remove(requestId)
                                .onPayError("Please install Wechat", String.valueOf(-1));
                    }
                    return;
                }
                try {
                    api.registerApp(appId);

                    // orderStr must be JSON with an "xml" object holding every field below; a
                    // missing field throws JSONException and is reported with its message.
                    JSONObject json = new JSONObject(orderStr);
                    JSONObject object = json.getJSONObject("xml");
                    PayReq request = new PayReq();
                    request.appId = object.getString("appid");
                    request.partnerId = object.getString("partnerid");
                    request.prepayId = object.getString("prepayid");
                    request.nonceStr = object.getString("noncestr");
                    request.timeStamp = object.getString("timestamp");
                    request.packageValue = object.getString("package");
                    request.sign = object.getString("sign");
                    request.extData = "watch data";

                    // Leaving for the payment app pauses this activity, which sets flag.
                    api.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.finish();
                    if (listenerMap.containsKey(requestId)) {
                        listenerMap.remove(requestId).onPayError(e.getMessage(), String.valueOf(-1));
                    }
                }
            }

            @Override
            public void onResumed(UtilsTransActivity activity) {
                super.onResumed(activity);
                if (flag) {
                    try {
                        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_NAME, Activity.MODE_PRIVATE);
                        // With no stored result, the empty default makes JSONObject throw, which
                        // is reported as "取消支付" with an empty code.
                        String resultStr = sharedPreferences.getString(KEY_PAY_RESULT, "");
                        JSONObject jsonObject = new JSONObject(resultStr);
                        String errStr = jsonObject.optString("errStr");
                        int errCode = jsonObject.getInt("errCode");

                        // For example, {"errCode":0} reports success, while
                        // {"errCode":-2,"errStr":"x"} reports onPayError("x", "-2").
                        if (errCode == 0) {
                            if (listenerMap.containsKey(requestId)) {
                                listenerMap.remove(requestId).onPaySuccess();
                            }
                        } else {
                            if (listenerMap.containsKey(requestId)) {
                                listenerMap.remove(requestId).onPayError(errStr, String.valueOf(errCode));
                            }
                        }
                        activity.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listenerMap.containsKey(requestId)) {
                            listenerMap.remove(requestId).onPayError("取消支付", "");
                        }
                        activity.finish();
                    }
                }
            }

            @Override
            public void onPaused(UtilsTransActivity activity) {
                super.onPaused(activity);
                flag = true;
            }

            private String getMetaDataInApplication(Context context, String name) {
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    return applicationInfo.metaData.getString(name);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }
}
