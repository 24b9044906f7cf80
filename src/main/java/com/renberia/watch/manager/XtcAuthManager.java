/*
 * Makes sure the server holds a token bound to this device, and runs the watch's authorization
 * flow when it does not. bindCurrentToken asks the server for the current token and either reports
 * success or calls reAuth. reAuth parks the caller's consumer in the static map under a fresh key
 * and opens a transparent single-top activity that sends the auth request; on the reply it
 * exchanges the returned code for a token. The activity's pause flag and onNewIntent together
 * decide whether the flow ended with a reply or was abandoned, and the consumer receives the final
 * true or false.
 */
package com.renberia.watch.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.UtilsSingleTopTransActivity;
import com.dravavio.tool.utils.UtilsTransActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.UserUtils;
import com.brirevan.authapi.communication.BaseRequest;
import com.brirevan.authapi.communication.BaseResponse;
import com.brirevan.authapi.communication.SendAuth;
import com.brirevan.authapi.interfaces.IAuthApiEventHandler;
import com.brirevan.authapi.manager.AuthApiManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class XtcAuthManager {
    public static final String TAG = "XtcAuthManager";

    private static final String DEBUGappId = "YOUR_DEBUG_APP_ID";
    private static final String DEBUGappSecret = "YOUR_DEBUG_APP_SECRET";

    private static final String RELEASEappId = "YOUR_RELEASE_APP_ID";
    private static final String RELEASEappSecret = "YOUR_RELEASE_APP_SECRET";

    /**
     * Static and mutable, so every instance shares them; they start as the release pair and are
     * also read by XtcPayManager for its check-code, payment and order queries.
     */
    public static String appId = RELEASEappId;
    public static String appSecret = RELEASEappSecret;

    /**
     * Sent unchanged as the scope and state of every auth request built in reAuth.
     */
    private static final String scope = "1,4";
    private static final String state = "none";
    /**
     * Pending callbacks, keyed by a random UUID per reAuth call. An entry is removed at most once,
     * in onNewIntent or on a resume without a reply, so a second reply for the same key only
     * finishes the activity.
     */
    private static final Map<String, Consumer<Boolean>> consumerMap = new HashMap<>();

    private XtcAuthManager() {
    }

    /**
     * Returns a new object on each call, which changes nothing in practice because the pending
     * consumers and credentials are all static.
     */
    public static XtcAuthManager getInstance() {
        return new XtcAuthManager();
    }

    /**
     * 查询当前token
     *
     * @param consumer 回调结果
     */
    public void bindCurrentToken(Context context, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryCurrentToken(new DelayDialogCallbackHelper<String>(context) {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        LogUtils.d(TAG, "queryCurrentToken onSuccess: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String sn = jsonObject.optString("sn");
                            // optString yields an empty string when sn is absent, so a missing
                            // field and an empty one both start reAuth.
                            if (TextUtils.isEmpty(sn))
                                reAuth(consumer);
                            else {
                                // A token bound to another device is treated like no token: only
                                // an sn equal to this device's ID reports true without
                                // reauthorizing. For example, sn "A1" while getDevicesID() returns
                                // "B2" leads to reAuth.
                                if (sn.equals(UserUtils.getDevicesID())) {
                                    String openid = jsonObject.optString("openId");
                                    if (consumer != null)
                                        consumer.accept(true);
                                } else {
                                    reAuth(consumer);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that is not valid JSON also falls back to reAuth rather
                            // than reporting false.
                            reAuth(consumer);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        LogUtils.d(TAG, "queryCurrentToken onError: " + errorInfo);
                        // Only source codes 50103 and 50109 trigger reAuth; every other error
                        // reports true, so the caller carries on as if bound. A null source code
                        // does no harm because equals is called on the literal.
                        if ("50103".equals(errorInfo.getSourceCode()) || "50109".equals(errorInfo.getSourceCode()))
                            reAuth(consumer);
                        else {
                            if (consumer != null)
                                consumer.accept(true);
                        }
                    }
                });
    }

    /**
     * Each call uses a new random key, so overlapping flows keep separate consumers, and the key
     * captured by this delegate is the only link between the launched activity and its stored
     * consumer. When called again from the 50102 branch, it stores the same consumer under a new
     * key; the old key was already removed in onNewIntent.
     */
    private static void reAuth(final Consumer<Boolean> consumer) {
        String key = UUID.randomUUID().toString();
        consumerMap.put(key, consumer);
        UtilsSingleTopTransActivity.start(new UtilsTransActivity.TransActivityDelegate() {

            // Set once the activity has been paused, for example when the auth screen comes
            // forward, and cleared in onNewIntent when a reply arrives.
            boolean mFlag;

            AuthApiManager mAuthApiManager;

            @Override
            public void onCreated(UtilsTransActivity activity, Bundle savedInstanceState) {
                super.onCreated(activity, savedInstanceState);
                // Created here and kept in a field because the same manager must parse the reply
                // intent later in onNewIntent.
                mAuthApiManager = new AuthApiManager(activity);
                SendAuth.Req req = new SendAuth.Req();
                req.appId = appId;
                req.scope = scope;
                req.state = state;
                mAuthApiManager.sendRequestToXTC(req);
            }

            @Override
            public void onResumed(UtilsTransActivity activity) {
                super.onResumed(activity);
                // Android delivers onNewIntent before the following onResume, so a reply clears
                // mFlag first. Reaching here with mFlag set means the user came back without a
                // reply, and the flow ends with false. remove returns null once the reply path has
                // taken the entry, so this path cannot answer a consumer that was already handled.
                if (mFlag) {
                    activity.finish();
                    Consumer<Boolean> pending = consumerMap.remove(key);
                    if (pending != null)
                        pending.accept(false);
                }
            }

            @Override
            public void onPaused(UtilsTransActivity activity) {
                super.onPaused(activity);
                // Any pause arms the cancel check in onResumed.
                mFlag = true;
            }

            @Override
            public void onNewIntent(UtilsTransActivity activity, Intent intent) {
                super.onNewIntent(activity, intent);
                mFlag = false;
                // Removing the entry before handling the intent claims the consumer for this
                // reply, so the onResumed that follows finds nothing to cancel.
                if (consumerMap.containsKey(key)) {
                    Consumer<Boolean> consumer = consumerMap.remove(key);
                    mAuthApiManager.handleIntent(intent, new IAuthApiEventHandler() {
                        @Override
                        public void onReq(BaseRequest baseRequest) {

                        }

                        @Override
                        public void onResp(BaseResponse baseResponse) {
                            LogUtils.d(baseResponse.errorCode, UserUtils.getDevicesID());
                            // Only errorCode "000001" carries a usable code, and the cast relies
                            // on the reply to this SendAuth request being a SendAuth.Resp; any
                            // other code ends with false.
                            if ("000001".equals(baseResponse.errorCode)) {
                                final String code = ((SendAuth.Resp) baseResponse).code;
                                QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                                        .getTokenNew(appId, appSecret, code, UserUtils.getDevicesID(), new APICallback<String>() {
                                            @Override
                                            public void onSuccess(String response) {
                                                LogUtils.d(TAG, "getTokenNew onSuccess: " + response);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    String openid = jsonObject.optString("openId");
                                                    // Any response that parses as JSON counts as
                                                    // success; only a parse failure reports false.
                                                    activity.finish();
                                                    if (consumer != null)
                                                        consumer.accept(true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    activity.finish();
                                                    if (consumer != null)
                                                        consumer.accept(false);
                                                }
                                            }

                                            @Override
                                            public void onError(ErrorInfo errorInfo) {
                                                LogUtils.d(TAG, "getTokenNew onError: " + errorInfo);
                                                // Source code 50102 closes this activity and starts
                                                // the whole flow over with the same consumer; every
                                                // other error ends with false.
                                                if ("50102".equals(errorInfo.getSourceCode())) {
                                                    activity.finish();
                                                    reAuth(consumer);
                                                } else {
                                                    activity.finish();
                                                    if (consumer != null)
                                                        consumer.accept(false);
                                                }
                                            }
                                        });
                            } else {
                                activity.finish();
                                if (consumer != null)
                                    consumer.accept(false);
                            }
                        }
                    });
                } else {
                    // No entry remains for the key, for example after onResumed has already
                    // cancelled the flow, so the activity is only closed.
                    activity.finish();
                }
            }
        });
    }
}
