// Stand-in for the watch vendor's auth SDK (com.brirevan.authapi), which no Maven registry serves. Sign-in: no real login.
package com.brirevan.authapi.manager;

import android.app.Activity;
import android.content.Intent;

import com.brirevan.authapi.communication.BaseRequest;
import com.brirevan.authapi.communication.SendAuth;
import com.brirevan.authapi.interfaces.IAuthApiEventHandler;

/**
 * Sends an auth request to the watch's account service, which answers by starting the asking
 * activity again with the answer (singleTop: it arrives as a new intent for handleIntent). This
 * device has no such service, so the answer is given here, at once and the same way: refused with
 * errorCode "-1".
 */
public class AuthApiManager {
    private static final String EXTRA_ERROR_CODE = "brirevan.auth.errorCode";
    private static final String EXTRA_ERROR_DESC = "brirevan.auth.errorDesc";
    private final Activity activity;

    public AuthApiManager(Activity activity) {
        this.activity = activity;
    }

    public void sendRequestToXTC(BaseRequest request) {
        Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(EXTRA_ERROR_CODE, "-1");
        answer.putExtra(EXTRA_ERROR_DESC, "该设备没有手表帐号服务");
        activity.startActivity(answer);
    }

    /**
     * Hands the answer in intent to handler; returns false if intent holds none.
     */
    public boolean handleIntent(Intent intent, IAuthApiEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errorCode = intent.getStringExtra(EXTRA_ERROR_CODE);
        resp.errorDesc = intent.getStringExtra(EXTRA_ERROR_DESC);
        handler.onResp(resp);
        return true;
    }
}
