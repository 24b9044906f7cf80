/*
 * Receives WeChat's callback intent and hands it to an IWXAPI built with the app id from manifest
 * meta-data, which calls back through onReq or onResp. Only a payment response is written to
 * shared preferences. Every path ends by finishing the activity, whether or not the intent was
 * handled.
 */
package com.dravavio.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat opens the app's wxapi.WXPayEntryActivity with the payment result. The result is stored as
 * {"errCode", "errStr"} under WXPay.KEY_PAY_RESULT, where WXPay reads it once its screen resumes;
 * this screen shows nothing and closes.
 */
public class BaseWXPayActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getWxAppId(), false);
        // handleIntent returns false for an intent the SDK does not recognise, and the screen then
        // closes without storing a result.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent now being handled
        // when WeChat reopens this running screen.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are not stored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            try {
                JSONObject result = new JSONObject();
                result.put("errCode", baseResp.errCode);
                result.put("errStr", baseResp.errStr);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background.
                getSharedPreferences(WXPay.SP_NAME, MODE_PRIVATE)
                        .edit()
                        .putString(WXPay.KEY_PAY_RESULT, result.toString())
                        .apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /**
     * The same manifest meta-data (wxAppId) that WXPay registers with.
     */
    private String getWxAppId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data gives a null app id.
            return info.metaData == null ? null : info.metaData.getString("wxAppId");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
