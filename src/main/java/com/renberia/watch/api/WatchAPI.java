/*
 * Wraps the app's backend endpoints as one method per call. Most methods build a query map or a
 * JSON body, pick a path, and pass them to the inherited request or requestForCommonResponse, or
 * to QiWuService.getInstance().request, together with a result type and an APICallback. Results
 * reach the caller only through that callback. Most methods return the String from the underlying
 * request call; downLoadString returns null, queryUserUGC returns an empty string for an unknown
 * index, and getRadioCommendData returns nothing. Many methods wrap the caller's callback in an
 * adapter that forwards results, some after parsing raw JSON with org.json or Gson into entities,
 * lists or maps. queryPayPageSetting chains two requests, and downLoadString skips request
 * entirely and runs on this class's own thread pool.
 */
package com.renberia.watch.api;

import android.text.TextUtils;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.BaseAPI;
import com.dravavio.qiwuservice.CommonResponse;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.StoryListItem;
import com.dravavio.storyapi.order.OrderConfirm;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.activity.chat.PaymentSettingBean;
import com.renberia.watch.activity.chat.QuestionRuleBean;
import com.renberia.watch.activity.chat.progress.ProgressTableBean;
import com.renberia.watch.activity.chat.progress.WorkEndingBean;
import com.renberia.watch.activity.invite.InviteBean;
import com.renberia.watch.activity.invite.InviteRewardBean;
import com.renberia.watch.activity.login.QrCodeBean;
import com.renberia.watch.activity.signIn.SignInBean;
import com.renberia.watch.activity.signIn.SignInRewardBean;
import com.renberia.watch.bean.AccumulateBean;
import com.renberia.watch.bean.ActivityQrCodeBean;
import com.renberia.watch.bean.AthleticsWorkInfoBean;
import com.renberia.watch.bean.AvatarSettingBean;
import com.renberia.watch.bean.BannerBean;
import com.renberia.watch.bean.BannerListBean;
import com.renberia.watch.bean.BulletBean;
import com.renberia.watch.bean.CardListBean;
import com.renberia.watch.bean.CardTakeBean;
import com.renberia.watch.bean.CardTakeInfoBean;
import com.renberia.watch.bean.CategoryBean;
import com.renberia.watch.bean.ClassBankBean;
import com.renberia.watch.bean.ClassInfoBean;
import com.renberia.watch.bean.ClassSettingBean;
import com.renberia.watch.bean.ConfigBean;
import com.renberia.watch.bean.CreateCharacterBean;
import com.renberia.watch.bean.DefaultBean;
import com.renberia.watch.bean.DefaultPayBean;
import com.renberia.watch.bean.EnergyBean;
import com.renberia.watch.bean.ExploreBean;
import com.renberia.watch.bean.ExploreMsgBean;
import com.renberia.watch.bean.FavBean;
import com.renberia.watch.bean.FreeDetailBean;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.bean.HomeConfigBean;
import com.renberia.watch.bean.LabelClassifyBean;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.bean.PayConfigBean;
import com.renberia.watch.bean.PhysicalPowerBean;
import com.renberia.watch.bean.RankingBean;
import com.renberia.watch.bean.RecommendBean;
import com.renberia.watch.bean.RoleCreateBean;
import com.renberia.watch.bean.RoleSquareBean;
import com.renberia.watch.bean.RolesBean;
import com.renberia.watch.bean.SchoolBean;
import com.renberia.watch.bean.SchoolInfoBean;
import com.renberia.watch.bean.SchoolsSearchBean;
import com.renberia.watch.bean.ShareBean;
import com.renberia.watch.bean.StoryInfoRecommendBean;
import com.renberia.watch.bean.UGCStatusBean;
import com.renberia.watch.bean.UGCWorkDetailBean;
import com.renberia.watch.bean.UgcConfigBean;
import com.renberia.watch.bean.UpTimeBean;
import com.renberia.watch.bean.UserUGCBean;
import com.renberia.watch.bean.VipBean;
import com.renberia.watch.bean.VirtualCharacterBean;
import com.renberia.watch.bean.VirtualNicknameBean;
import com.renberia.watch.bean.WorkBean;
import com.renberia.watch.bean.WorkBulletBean;
import com.renberia.watch.bean.WorkEndBean;
import com.renberia.watch.bean.WorkItemBean;
import com.renberia.watch.bean.WorkUpDataBean;
import com.renberia.watch.bean.radio.BroadcastHomePageDataBean;
import com.renberia.watch.bean.radio.BroadcastSearchBean;
import com.renberia.watch.bean.radio.BroadcastSettingResponse;
import com.renberia.watch.bean.radio.FavWorkBean;
import com.renberia.watch.bean.radio.GetAllBroadcastResponse;
import com.renberia.watch.bean.radio.newradio.BroadcastClassInfo;
import com.renberia.watch.bean.radio.newradio.FavoriteSeriesOrWork;
import com.renberia.watch.bean.radio.newradio.PaymentResultBean;
import com.renberia.watch.bean.radio.newradio.RewardResult;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.TagInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.bean.radio.recommend.BroadcastRecommend;
import com.renberia.watch.bean.radio.recommend.BroadcastRecommendWorkDto;
import com.renberia.watch.bean.radio.recommend.SideDeptInfo;
import com.renberia.watch.utils.MsgUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state besides the executor below; every request's inputs arrive as method
 * arguments, and the only cross-call dependency is queryPayPageSetting reaching queryUserDayStatus
 * through the service singleton.
 */
public class WatchAPI extends BaseAPI {

    /**
     * Error code that downLoadString puts in the ErrorInfo when the HTTP helper throws
     * IOException, so callers can tell a local connectivity failure apart from an HTTP status
     * failure, which carries a null code instead.
     */
    public static final String ERROR_CODE_NETWORK = "NetWorkError";
    /**
     * Cached pool used only by downLoadString: idle threads are reused and new ones are created on
     * demand, so several concurrent downloads do not wait behind one another.
     */
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * The service is handed straight to BaseAPI; queryPayPageSetting later gets a WatchAPI through
     * QiWuService.getInstance().getRequestAPI rather than using this instance.
     */
    public WatchAPI(QiWuService service) {
        super(service);
    }

    /**
     * 查询设备ID
     */
    public String queryIdByToken(String token, APICallback<String> callback) {
        // The token goes into the Authorization header exactly as given, with no scheme prefix
        // added by this method; no query parameters or body are sent.
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", token);
        // The third argument is false here, while most endpoints below pass true; the response is
        // requested as raw String text so the sn field can be picked out locally.
        return request("GET", concatRequestURL("/api/v2/sdk/user/device"), false, headerMap, null, null, true, String.class, new APICallback<String>() {
            @Override
            public void onSuccess(String var) {
                try {
                    // A body that is valid JSON but lacks sn, such as {"other":1}, still succeeds:
                    // optString returns an empty string for a missing key.
                    JSONObject jsonObject = new JSONObject(var);
                    String sn = jsonObject.optString("sn");
                    if (callback != null) {
                        callback.onSuccess(sn);
                    }
                } catch (Exception e) {
                    // Text that is not a JSON object is reported as success with an empty string
                    // rather than as an error, so a caller has to treat "" as no device id in both
                    // the missing-key and malformed-body cases.
                    callback.onSuccess("");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // Transport and server errors from request pass through unchanged; the null check
                // lets callers pass no callback.
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }
        });
    }

    /**
     * 查询用户状态
     */
    public String queryUserStatus(APICallback<String> callback) {
        // Pure pass-through: the raw response text reaches the caller unparsed, and no parameters
        // are sent.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/user/status"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询小天才token
     */
    public String queryCurrentToken(APICallback<String> callback) {
        // Same pass-through shape as queryUserStatus; nothing is sent besides the GET itself, and
        // the caller parses the token text.
        return request("GET", concatRequestURL("/api/jiaoyou/v1/okii/token/current"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询小天才最新token
     */
    public String getTokenNew(String appId, String appSecret, String code, String sn, APICallback<String> callback) {
        // appId, appSecret and code travel in the JSON body, while sn is sent separately as a
        // request header rather than as a body field.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("appSecret", appSecret);
        body.put("code", code);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("sn", sn);
        // The response text is forwarded as-is; extracting the new token from it is left to the
        // caller.
        return request("POST", concatRequestURL("/api/jiaoyou/v1/okii/token/new"), true, headerMap,
                null, mapToJsonString(body), true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询小天才支付checkCode
     */
    public String queryXtcCheckCode(String appId, String appSecret, String orderId, String totalFee, APICallback<String> callback) {
        // totalFee is put into the body as the caller's string with no conversion, so any unit or
        // formatting must already be applied before this call.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("appSecret", appSecret);
        body.put("orderId", orderId);
        body.put("totalFee", totalFee);
        return request("POST", concatRequestURL("/api/jiaoyou/v1/okii/pay/check-code"), true, null,
                null, mapToJsonString(body), true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询小天才支付state
     */
    public String queryXtcOrderConfirm(String appId, String appSecret, String orderId, APICallback<String> callback) {
        // Same body and same state path as xtcOrderConfirm; this variant returns the raw JSON text
        // instead of a parsed OrderConfirm.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("appSecret", appSecret);
        body.put("orderId", orderId);
        return request("POST", concatRequestURL("/api/jiaoyou/v1/okii/pay/state"), true, null,
                null, mapToJsonString(body), true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询小天才支付state
     */
    public String xtcOrderConfirm(String appId, String appSecret, String orderId, APICallback<OrderConfirm> callback) {
        // Posts the identical body to the same endpoint as queryXtcOrderConfirm, but asks request
        // to deserialize the reply into OrderConfirm before forwarding it.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("appSecret", appSecret);
        body.put("orderId", orderId);
        return request("POST", concatRequestURL("/api/jiaoyou/v1/okii/pay/state"), true, null,
                null, mapToJsonString(body), true, OrderConfirm.class, new APICallback<OrderConfirm>() {
                    @Override
                    public void onSuccess(OrderConfirm var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询wap支付url
     *
     * @param orderId         故事订单号
     * @param price           价格
     * @param workName        故事名称
     * @param userName        用户名字
     * @param payType         支付方式
     * @param callback
     * @return
     */
    public String queryPayWebUrl(String orderId, String price, String workName, String userName, String payType, APICallback<String> callback) {
        // All five values go out as query parameters of a GET rather than a body; a null argument
        // is still put into the map as a null value.
        Map<String, Object> queries = new HashMap<>();
        queries.put("orderId", orderId);
        queries.put("price", price);
        queries.put("workName", workName);
        queries.put("userName", userName);
        queries.put("payType", payType);

        return request("GET", concatRequestURL("/api/v2/sdk/payment/web/h5page"), true, null, queries,
                null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        try {
                            // Only the url field is taken from the reply; a missing url yields an
                            // empty string from optString, and text that is not a JSON object
                            // falls into the catch and is also reported as success with an empty
                            // string.
                            JSONObject jsonObject = new JSONObject(var);
                            String url = jsonObject.optString("url");
                            if (callback != null) {
                                callback.onSuccess(url);
                            }
                        } catch (Exception e) {
                            callback.onSuccess("");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Errors are forwarded only when a callback was supplied.
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                }

        );
    }

    /**
     * 查询聚合支付页url
     * 通过单品订单号orders查询
     *
     * @param orders  单品订单号
     * @param watchId 小天才设备id
     * @param callback
     * @return
     */
    public String queryPayWeb(String orders, String watchId, APICallback<String> callback) {
        // orders is always sent; watchId is added only when it is non-empty, so a null or empty id
        // simply leaves the parameter out of the query.
        Map<String, Object> queries = new HashMap<>();
        queries.put("orders", orders);

        if (!TextUtils.isEmpty(watchId)) {
            queries.put("watchId", watchId);
        }

        return request("GET", concatRequestURL("/api/v2/sdk/payment/web/h5page/aggregation"), true, null, queries,
                null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        try {
                            // URL extraction matches queryPayWebUrl: the url field, or an empty
                            // string when it is absent or the body cannot be parsed.
                            JSONObject jsonObject = new JSONObject(var);
                            String url = jsonObject.optString("url");
                            if (callback != null) {
                                callback.onSuccess(url);
                            }
                        } catch (Exception e) {
                            callback.onSuccess("");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                }

        );
    }

    /**
     * 查询agreement相关配置
     *
     * @param callback
     * @return
     */
    public String queryAgreementSetting(APICallback<Map<String, AgreementSettingEntity>> callback) {
        // The dispatch endpoint is asked to perform a GET of another path; params is itself an
        // already-encoded JSON string, so the posted body carries JSON nested as a string inside
        // JSON.
        Map<String, Object> body = new HashMap<>();
        body.put("path", "/api/app/hint");
        body.put("method", "GET");
        body.put("params", "{\"field\":\"agreement\"}");
        // The third argument is false here, unlike the other dispatch calls below, which pass
        // true.
        return request("POST", concatRequestURL("/api/jiaoyou/v1/dispatch"), false, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        try {
                            // getJSONObject throws when the agreement key is missing or is not an
                            // object; that exception lands in the catch and becomes a parse error
                            // for the caller.
                            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("agreement");

                            // Each key of the agreement object becomes a map key. For example
                            // {"agreement":{"a":{...},"b":{...}}} produces a two-entry map with
                            // keys a and b, each value converted on its own by JsonConverter into
                            // AgreementSettingEntity.
                            Iterator<String> iterator = jsonObject.keys();
                            // A plain HashMap, so the returned map does not keep the server's key
                            // order.
                            HashMap<String, AgreementSettingEntity> hashMap = new HashMap<>();
                            while (iterator.hasNext()) {
                                String key = String.valueOf(iterator.next());
                                String value = jsonObject.get(key).toString();

                                AgreementSettingEntity entity = JsonConverter.fromJson(value, AgreementSettingEntity.class);
                                hashMap.put(key, entity);
                            }

                            // The map is delivered only after every entry converted; a failure on
                            // any one entry discards the whole map.
                            callback.onSuccess(hashMap);
                        } catch (Exception e) {
                            // Any parse or conversion failure is reported through onError with a
                            // fixed message and empty code fields, never as a partial result.
                            callback.onError(new ErrorInfo("JSONObject数据解析异常", "", "", ""));
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询支付页配置（后台对接）
     * start endPos 控制点击的位置
     *
     * @param workName
     * @param callback
     * @return
     */
    public String queryPayPageSetting(String workName, APICallback<PayPageSettingEntity> callback) {
        // Unlike queryAgreementSetting, params is built from a map and encoded, carrying both the
        // requested field and the workName, and the proxied path is the bot hint path.
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("field", "payPageSettingWeb");
        paramsMap.put("workName", workName);
        body.put("path", "/api/app/bot/hint");
        body.put("method", "GET");
        body.put("params", mapToJsonString(paramsMap));
        return request("POST", concatRequestURL("/api/jiaoyou/v1/dispatch"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // An empty response or a bare {} means nothing is configured for this
                        // work; the caller gets success with null, and the day-card status request
                        // below is not made.
                        if (TextUtils.isEmpty(jsonStr) || "{}".equals(jsonStr)) {
                            callback.onSuccess(null);
                            return;
                        }

                        // The entity depends on whether the user bought the day card, so that
                        // status is fetched first and all parsing happens inside its callback; a
                        // failure of the status request is forwarded as this method's error.
                        QiWuService unionSDK = QiWuService.getInstance();
                        WatchAPI requestAPI = unionSDK.getRequestAPI(WatchAPI.class);
                        requestAPI.queryUserDayStatus(new APICallback<ExploreMsgBean>() {
                            @Override
                            public void onSuccess(ExploreMsgBean var) {
                                try {
                                    // jsonStr is captured from the outer callback. Each key of
                                    // payPageSettingWeb is sorted into the main image, the audio
                                    // block, or a payment entry, in the order the JSONObject
                                    // yields its keys.
                                    JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("payPageSettingWeb");
                                    Iterator<String> iterator = jsonObject.keys();
                                    PayPageSettingEntity payPageSettingEntity = new PayPageSettingEntity();
                                    List<PayPageSettingEntity.Payment> paymentsList = new ArrayList<>();
                                    while (iterator.hasNext()) {
                                        String key = String.valueOf(iterator.next());
                                        String value = jsonObject.get(key).toString();

                                        if ("mainImage".equals(key)) {
                                            JSONObject mainImageJsonObject = new JSONObject(value);
                                            // With a day card bought, the plain url and size
                                            // fields are used directly and the day-specific fields
                                            // are ignored.
                                            if (var.isHasBought()) { // 购买了vip天卡
                                                payPageSettingEntity.setMainUrl((String) mainImageJsonObject.get("url"));
                                                payPageSettingEntity.setSize((String) mainImageJsonObject.get("size"));
                                            } else { //非vip天卡
                                                // The presence test scans the whole response text,
                                                // not only mainImage, so a dayUrl key anywhere
                                                // selects the dayUrl branch; get then throws if
                                                // mainImage itself has no dayUrl, and that ends in
                                                // the parse-error callback.
                                                boolean dayUrl = jsonStr.contains("dayUrl");// 后台配置了dayUrl字段,使用dayUrl字段的图
                                                if (dayUrl) {
                                                    payPageSettingEntity.setMainUrl((String) mainImageJsonObject.get("dayUrl"));
                                                } else {
                                                    payPageSettingEntity.setMainUrl((String) mainImageJsonObject.get("url"));
                                                }
                                                // daySize is chosen the same way and independently
                                                // of dayUrl, so the image URL can come from the day
                                                // field while the size comes from the default field,
                                                // or the reverse.
                                                boolean daySize = jsonStr.contains("daySize");
                                                if (daySize) {
                                                    payPageSettingEntity.setSize((String) mainImageJsonObject.get("daySize"));
                                                } else {
                                                    payPageSettingEntity.setSize((String) mainImageJsonObject.get("size"));
                                                }

                                            }

                                        } else if ("audio".equals(key)) {
                                            // The audio block must hold url, text and playMode as
                                            // strings; a missing key makes get throw, and a
                                            // non-string value makes the cast throw
                                            // ClassCastException, both caught below as a parse
                                            // error.
                                            JSONObject mainImageJsonObject = new JSONObject(value);
                                            payPageSettingEntity.setAudioUrl((String) mainImageJsonObject.get("url"));
                                            payPageSettingEntity.setText((String) mainImageJsonObject.get("text"));
                                            payPageSettingEntity.setPlayMode((String) mainImageJsonObject.get("playMode"));
                                        } else {
                                            // Users who already bought the day card are not
                                            // offered day-card payments: these three keys are
                                            // skipped, so a config with one of them plus one other
                                            // payment block yields a payment list of one.
                                            if (var.isHasBought()) { // 购买了vip天卡
                                                if ("alipayDayCardPayment".equals(key) || "wechatDayCardPayment".equals(key) || "huaweiDayCardPayment".equals(key)) {
                                                    continue;
                                                }
                                            }
                                            // Every key that is not mainImage or audio is treated
                                            // as a payment block, which must carry pay, payType,
                                            // startPos and endPos as strings; one malformed block
                                            // fails the whole result.
                                            JSONObject nonMainImageJsonObject = new JSONObject(value);
                                            PayPageSettingEntity.Payment payment = new PayPageSettingEntity.Payment();
                                            payment.setPay((String) nonMainImageJsonObject.get("pay"));
                                            payment.setPayType((String) nonMainImageJsonObject.get("payType"));
                                            payment.setStartPos((String) nonMainImageJsonObject.get("startPos"));
                                            payment.setEndPos((String) nonMainImageJsonObject.get("endPos"));
                                            paymentsList.add(payment);
                                        }
                                    }
                                    // The list is set even when no payment blocks were found, so
                                    // on this path the entity carries an empty list rather than
                                    // none.
                                    payPageSettingEntity.setPaymentList(paymentsList);
                                    callback.onSuccess(payPageSettingEntity);
                                } catch (Exception e) {
                                    // Parse failures are reported with a fixed message; success
                                    // and error are never both delivered for one call.
                                    callback.onError(new ErrorInfo("JSONObject数据解析异常", "", "", ""));
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                callback.onError(errorInfo);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询用户登录扫码页配置（后台对接）
     * start endPos 控制点击的位置
     *
     * @param callback
     * @return
     */
    public String queryScanCodeLoginPageSetting(APICallback<ScanCodeLoginPageEntity> callback) {
        // Same dispatch pattern as queryPayPageSetting but with a single field and the plain hint
        // path, and no day-card lookup.
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("field", "scanCodeLoginPage");
        body.put("path", "/api/app/hint");
        body.put("method", "GET");
        body.put("params", mapToJsonString(paramsMap));
        return request("POST", concatRequestURL("/api/jiaoyou/v1/dispatch"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        try {
                            // Only three keys are recognised; others inside scanCodeLoginPage are
                            // ignored, and a recognised key that is absent just leaves its fields
                            // unset instead of failing.
                            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("scanCodeLoginPage");
                            Iterator<String> iterator = jsonObject.keys();
                            ScanCodeLoginPageEntity scanCodeLoginPageEntity = new ScanCodeLoginPageEntity();
                            while (iterator.hasNext()) {
                                String key = String.valueOf(iterator.next());
                                String value = jsonObject.get(key).toString();

                                if ("mainImage".equals(key)) {
                                    JSONObject mainImageJsonObject = new JSONObject(value);
                                    // The main image's url and size must be strings; a number here
                                    // would make the cast throw and end in onError.
                                    scanCodeLoginPageEntity.setUrl((String) mainImageJsonObject.get("url"));
                                    scanCodeLoginPageEntity.setSize((String) mainImageJsonObject.get("size"));
                                } else if ("quickScanCode".equals(key)) {
                                    JSONObject jsonObject1 = new JSONObject(value);
                                    // The QR-code block contributes one start/end pair and the
                                    // button block another, so the entity holds two separate
                                    // regions.
                                    scanCodeLoginPageEntity.setQrCodeStartPos((String) jsonObject1.get("startPos"));
                                    scanCodeLoginPageEntity.setQrCodeEndPos((String) jsonObject1.get("endPos"));
                                } else if ("notLoginButton".equals(key)) {
                                    JSONObject jsonObject1 = new JSONObject(value);
                                    scanCodeLoginPageEntity.setButtonStartPos((String) jsonObject1.get("startPos"));
                                    scanCodeLoginPageEntity.setButtonEndPos((String) jsonObject1.get("endPos"));
                                }
                            }
                            callback.onSuccess(scanCodeLoginPageEntity);
                        } catch (Exception e) {
                            // A missing scanCodeLoginPage object or a bad block is reported as a
                            // parse error rather than an empty entity.
                            callback.onError(new ErrorInfo("JSONObject数据解析异常", "", "", ""));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询自定义字段:Payment
     * start endPos 控制点击的位置
     * payType
     *
     * @param callback
     * @return
     */
    public String queryPayment(String workName, APICallback<PaymentEntity> callback) {
        // The field name Payment is capitalised and must match the key read back from the reply
        // below.
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("field", "Payment");
        paramsMap.put("workName", workName);
        body.put("path", "/api/app/bot/hint");
        body.put("method", "GET");
        body.put("params", mapToJsonString(paramsMap));
        return request("POST", concatRequestURL("/api/jiaoyou/v1/dispatch"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // Same empty-response shortcut as queryPayPageSetting: no configuration
                        // gives success with null.
                        if (TextUtils.isEmpty(jsonStr) || "{}".equals(jsonStr)) {
                            callback.onSuccess(null);
                            return;
                        }

                        try {
                            // The Payment object is re-serialised and converted whole by
                            // JsonConverter, so PaymentEntity's fields map directly onto the
                            // server keys, unlike the key-by-key parsing in queryPayPageSetting.
                            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("Payment");
                            PaymentEntity entity = JsonConverter.fromJson(jsonObject.toString(), PaymentEntity.class);

                            callback.onSuccess(entity);
                        } catch (Exception e) {
                            // A missing Payment key or a conversion failure becomes a parse error
                            // with a fixed message.
                            callback.onError(new ErrorInfo("JSONObject数据解析异常", "", "", ""));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询app bot dispatch配置
     *
     * @param callback
     * @return
     */
    public String queryDispatchBotHint(String field, String workName, APICallback<String> callback) {
        // Generic form of the bot-hint dispatch: the caller picks field and workName and receives
        // the raw text, which it must parse itself; a null callback is tolerated.
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("field", field);
        paramsMap.put("workName", workName);
        body.put("path", "/api/app/bot/hint");
        body.put("method", "GET");
        body.put("params", mapToJsonString(paramsMap));
        return request("POST", concatRequestURL("/api/jiaoyou/v1/dispatch"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }


    /**
     * 查询app dispatch配置
     *
     * @param callback
     * @return
     */
    public String queryDispatchHint(String field, APICallback<String> callback) {
        // Like queryDispatchBotHint but proxies the app hint path and sends only field, with no
        // work name.
        Map<String, Object> body = new HashMap<>();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("field", field);
        body.put("path", "/api/app/hint");
        body.put("method", "GET");
        body.put("params", mapToJsonString(paramsMap));
        return request("POST", concatRequestURL("/api/jiaoyou/v1/dispatch"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询app dispatch配置
     *
     * @param callback
     * @return
     */
    public String queryAllDispatch(APICallback<String> callback) {
        // No params entry is put, so the proxied hint request carries no field selection at all.
        Map<String, Object> body = new HashMap<>();
        body.put("path", "/api/app/hint");
        body.put("method", "GET");
        return request("POST", concatRequestURL("/api/jiaoyou/v1/dispatch"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询体力（阅读权益）
     *
     * @param callback
     * @return
     */
    public String queryStamina(APICallback<PhysicalPowerBean.PhysicalPower> callback) {
        // Same dispatch call as the hint queries, but request deserialises the reply into
        // PhysicalPowerBean and only its physicalPower part is forwarded.
        Map<String, Object> body = new HashMap<>();
        body.put("path", "/api/app/hint");
        body.put("method", "GET");
        body.put("params", "{\"field\":\"physicalPower\"}");
        return request("POST", concatRequestURL("/api/jiaoyou/v1/dispatch"), true, null,
                null, mapToJsonString(body), true, PhysicalPowerBean.class,
                new APICallback<PhysicalPowerBean>() {
                    @Override
                    public void onSuccess(PhysicalPowerBean var) {
                        try {
                            // Any exception while reading the bean is logged and turned into an
                            // ErrorInfo whose message is the exception message and whose other
                            // fields are null.
                            PhysicalPowerBean.PhysicalPower physicalPower = var.getPhysicalPower();
                            callback.onSuccess(physicalPower);
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            callback.onError(new ErrorInfo(e.getMessage(), null, null, null));
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询引导层数据
     *
     * @param callback
     * @return
     */
    public String queryGuide(APICallback<Map<Integer, Guide>> callback) {
        // Fixed scene and sub-channel values choose which guide layout the server returns; callers
        // cannot change them.
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "BEGINNER_SCENE");
        params.put("subChannelId", "newWatch");
        return request("GET", concatRequestURL("/api/v2/guide/app/channels/sceneLayout"), true, null,
                params, null, false, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        try {
                            // A TreeMap keyed by template position keeps guides in ascending
                            // order, so iterating the map follows the templates array:
                            // templates[0] becomes key 0, templates[1] key 1, and so on.
                            Map<Integer, Guide> guideMap = new TreeMap<>();
                            JSONObject jsonObject = new JSONObject(var);
                            // The loops require a templates array and a guideElements array in
                            // every template; this block's catch handles only JSONException.
                            JSONArray templates = jsonObject.optJSONArray("templates");
                            for (int i = 0; i < templates.length(); i++) {
                                JSONObject template = templates.optJSONObject(i);
                                JSONArray guideElements = template.optJSONArray("guideElements");
                                // One Guide per template, built from its elements; a template with
                                // no recognised elements still yields an empty Guide at its index.
                                Guide guide = new Guide();
                                for (int j = 0; j < guideElements.length(); j++) {
                                    JSONObject guideElement = guideElements.optJSONObject(j);
                                    // A MESSAGE element sets the text and a voice URL made of
                                    // concatRequestURL for the voices path plus a slash and
                                    // textVoiceKey, so key k1 gives that base followed by /k1.
                                    if ("MESSAGE".equals(guideElement.optString("type"))) {
                                        guide.setText(guideElement.optString("text"));
                                        guide.setVoiceUrl(concatRequestURL("/api/guide/resources/voices") + "/" + guideElement.optString("textVoiceKey"));
                                    } else if ("IMAGE".equals(guideElement.optString("type"))) {
                                        guide.setImageUrl(concatRequestURL("/api/guide/resources/images") + "/" + guideElement.optString("imageKey"));
                                    }
                                }
                                guideMap.put(i, guide);
                            }
                            callback.onSuccess(guideMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures give one fixed message with null code fields; the
                            // guide map is never delivered partially.
                            callback.onError(new ErrorInfo("数据解析异常", null, null, null));
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 全国Topn
     *
     * @param appId
     * @param callback
     * @return
     */
    public String queryNationalRanking(String appId, APICallback<RankingEntity> callback) {
        // appId is the only body field, and the body itself is sent only when appId is non-empty.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        // With an empty or null appId the body argument is null rather than an object holding an
        // empty appId.
        return request("POST", concatRequestURL("/api/v2/sdk/jiaoyou/ranking/top"), true, null,
                null, TextUtils.isEmpty(appId) ? null : mapToJsonString(body), true, RankingEntity.class,
                new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity var) {
                        // The parsed entity is serialised back to JSON only for logging, then
                        // forwarded unchanged.
                        Logger.json(JsonConverter.toJson(var));
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询分享配置
     *
     * @param callback
     * @return
     */
    public String queryShare(String appId, APICallback<ShareEntity> callback) {
        // appId is always put into the body, even when it is null or empty, unlike
        // queryNationalRanking.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        return request("POST", concatRequestURL("/api/jiaoyou/v2/okii/achievement/share"), true, null,
                null, mapToJsonString(body), true, ShareEntity.class,
                new APICallback<ShareEntity>() {
                    @Override
                    public void onSuccess(ShareEntity var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 阅读时间上报
     *
     * @param addSecond
     * @param callback
     * @return
     */
    public String upDataTime(int addSecond, APICallback<UpTimeBean> callback) {
        // addSecond is sent as an integer count of seconds in the JSON body; the null checks below
        // let callers report time without a callback.
        Map<String, Object> body = new HashMap<>();
        body.put("addSecond", addSecond);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/readingExtraLogic/report"), true, null,
                null, mapToJsonString(body), true, UpTimeBean.class,
                new APICallback<UpTimeBean>() {
                    @Override
                    public void onSuccess(UpTimeBean var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }


    /**
     * 查询友友周排行
     */
    public String queryXtcFriendsRanking(String appId, APICallback<RankingEntity> callback) {
        // type is the fixed string "1", shared with queryUserXtcFriendsRanking; the two methods
        // differ only in path.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("type", "1");
        return request("POST", concatRequestURL("/api/jiaoyou/v2/okii/ranking/friends/top"), true, null,
                null, mapToJsonString(body), true, RankingEntity.class,
                new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询用户友友周排行
     */
    public String queryUserXtcFriendsRanking(String appId, APICallback<RankingEntity> callback) {
        // Same body as the top-list query above, sent to the path without the top suffix.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("type", "1");
        return request("POST", concatRequestURL("/api/jiaoyou/v2/okii/ranking/friends"), true, null,
                null, mapToJsonString(body), true, RankingEntity.class,
                new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询成就每日任务
     */
    public String queryAchievementTasks(APICallback<List<TasksEntity>> callback) {
        // No parameters; the reply is fetched as text and parsed locally because a List type needs
        // Gson's TypeToken rather than a Class.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/tasks"), true, null,
                null, null, true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        Gson gson = new Gson();
                        // Gson returns null for an empty reply, so the callback can receive a null
                        // list as well as an empty one.
                        List<TasksEntity> listUser = gson.fromJson(var, new TypeToken<List<TasksEntity>>() {
                        }.getType());
                        callback.onSuccess(listUser);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询新的成就每日任务
     */
    public String queryNewAchievementTasks(APICallback<List<TasksEntity>> callback) {
        // Same list parsing as queryAchievementTasks, against a different path.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/achieTasks"), true, null,
                null, null, true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        Gson gson = new Gson();
                        List<TasksEntity> listUser = gson.fromJson(var, new TypeToken<List<TasksEntity>>() {
                        }.getType());
                        callback.onSuccess(listUser);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询玩家个人成就数据
     *
     * @return
     */
    public String queryUserAchievement(APICallback<UserAchievementEntity> callback) {
        // Typed result with null-tolerant forwarding; nothing is sent.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/user"), true, null,
                null, null, true, UserAchievementEntity.class,
                new APICallback<UserAchievementEntity>() {
                    @Override
                    public void onSuccess(UserAchievementEntity var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }


    /**
     * 领取奖励
     */
    public String queryAchievementRewards(int taskId, APICallback<RewardsEntity> callback) {
        // taskId is sent as an int in the JSON body, and the reply is parsed into RewardsEntity.
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        return request("POST", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/receiveRewards"), true, null,
                null, mapToJsonString(body), true, RewardsEntity.class,
                new APICallback<RewardsEntity>() {
                    @Override
                    public void onSuccess(RewardsEntity var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 分享完成每日任务
     */
    public String queryShareOnce(APICallback<String> callback) {
        // POST with no query and no body; the reply text is forwarded raw when a callback is
        // present.
        return request("POST", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/shareOnce"), true, null,
                null, null, true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 获取第三方某个接口信息
     */
    public String downLoadString(final String url, APICallback<String> callback) {
        // Runs on this class's own pool instead of through request, so the URL is fetched exactly
        // as given with no base URL or extra headers added here, and the callback fires on a pool
        // thread.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new Http helper per call; nothing is shared between downloads.
                    Http http = new Http();
                    Http.Request request = new Http.Request("GET", url);
                    // getString blocks the pool thread until the whole body has been read.
                    String string = http.getString(request);
                    callback.onSuccess(string);
                } catch (Http.CancelException e) {
                    // A cancelled download invokes neither onSuccess nor onError, so a caller
                    // waiting on the callback hears nothing.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // IOException maps to the local network error code, with the source marked
                    // Local and the exception message as the detail.
                    callback.onError(new ErrorInfo("网络异常,请检查网络", ERROR_CODE_NETWORK, "Local", e.getMessage()));
                } catch (Http.HttpException e) {
                    e.printStackTrace();
                    // HttpException carries the HTTP status, reported as a string in the last
                    // field: a 404 response becomes "404", with a null code and the source marked
                    // Http.
                    callback.onError(new ErrorInfo(e.getMessage(), null, "Http", String.valueOf(e.getResponseCode())));
                }
            }
        });
        // Returns before the download has run; the outcome is available only through the callback.
        return null;
    }

    /**
     * 查询成就最新章节
     *
     * @param callback
     * @return
     */
    public String queryAchievementNew(APICallback<String> callback) {
        // Plain GET whose raw reply is forwarded if a callback exists.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/new"), true, null,
                null, null, true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询奖励答题规则
     *
     * @param callback
     * @return
     */
    public String queryQuestionRule(APICallback<QuestionRuleBean> callback) {
        // Typed as QuestionRuleBean; nothing is sent.
        return request("GET", concatRequestURL("/api/v2/sdk/channel-qa"), true, null,
                null, null, true, QuestionRuleBean.class,
                new APICallback<QuestionRuleBean>() {
                    @Override
                    public void onSuccess(QuestionRuleBean var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询首页红点 最新成就
     */
    public String queryNewAchievement(APICallback<RewardsEntity> callback) {
        // Shares RewardsEntity with queryAchievementRewards, so both replies are read through the
        // same fields.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/newAchievement"), true, null,
                null, null, true, RewardsEntity.class,
                new APICallback<RewardsEntity>() {
                    @Override
                    public void onSuccess(RewardsEntity var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询作品的标签分类
     */
    public String queryLabelClassify(APICallback<List<LabelClassifyBean>> callback) {
        // Same Gson list parsing as the achievement task queries, with LabelClassifyBean elements.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/works/label-classify"), true, null,
                null, null, true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        Gson gson = new Gson();
                        List<LabelClassifyBean> listUser = gson.fromJson(var, new TypeToken<List<LabelClassifyBean>>() {
                        }.getType());
                        callback.onSuccess(listUser);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }


    /**
     * 打卡系统
     */
    public String querySignIn(APICallback<SignInBean> callback) {
        // An empty map is passed as the query argument, so no parameters are sent.
        HashMap<String, Object> body = new HashMap<>();
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/sign-in"), true, null,
                body, null, true, SignInBean.class, new APICallback<SignInBean>() {
                    @Override
                    public void onSuccess(SignInBean var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * query打卡金币
     */
    public String querySignInReward(String id, String signInUserType, APICallback<SignInRewardBean> callback) {
        // id is sent under the name signInId, together with signInUserType, as query parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("signInId", id);
        params.put("signInUserType", signInUserType);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/sign-in/reward"), true, null,
                params, null, true, SignInRewardBean.class, new APICallback<SignInRewardBean>() {
                    @Override
                    public void onSuccess(SignInRewardBean var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 获取成为VIP的支付聊天消息
     */
    public String queryPay(APICallback<ChatMsgBean> callback) {
        // The skill type is a fixed label sent as a query parameter; the reply is fetched as text
        // for conversion below.
        Map<String, Object> params = new HashMap<>();
        params.put("skillTypeId", "成为VIP");
        return request("GET", concatRequestURL("/api/v2/sdk/skill-pack/pay/chat"), true, null,
                params, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        try {
                            // MsgUtils turns the reply into a chat message; if conversion throws,
                            // the caller gets success with null rather than an error.
                            if (callback != null) {
                                ChatMsgBean chatMsgBean = MsgUtils.getChatMsgBean(var);
                                callback.onSuccess(chatMsgBean);
                            }
                        } catch (Exception e) {
                            callback.onSuccess(null);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // Errors are forwarded only when a callback was supplied.
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 邀请奖励数
     */
    public String queryInviteReward(APICallback<InviteRewardBean> callback) {
        // GET with no parameters; receiveInviteReward uses the same path with invitedUserId.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/invite-activity/reward"), true, null,
                null, null, true, InviteRewardBean.class, new APICallback<InviteRewardBean>() {
                    @Override
                    public void onSuccess(InviteRewardBean var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 探索界面红点
     */
    public String queryExploreMsg(APICallback<ExploreMsgBean> callback) {
        // Typed as ExploreMsgBean, the same bean queryUserDayStatus returns.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/explore-message/new"), true, null,
                null, null, true, ExploreMsgBean.class, new APICallback<ExploreMsgBean>() {
                    @Override
                    public void onSuccess(ExploreMsgBean var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询用户天卡状态
     */
    public String queryUserDayStatus(APICallback<ExploreMsgBean> callback) {
        // Also called by queryPayPageSetting, which reads isHasBought on the returned bean to
        // decide which image and payment options to show.
        return request("GET", concatRequestURL("/api/v2/sdk/skill-pack/day/status"), true, null,
                null, null, true, ExploreMsgBean.class, new APICallback<ExploreMsgBean>() {
                    @Override
                    public void onSuccess(ExploreMsgBean var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询探索界面按钮
     */
    public String queryExploreButtons(APICallback<com.renberia.watch.activity.explore.ExploreBean> callback) {
        // The fully qualified ExploreBean here is the one in activity.explore, distinct from the
        // imported bean.ExploreBean that queryExploration returns.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/explore/buttons"), true, null,
                null, null, true, com.renberia.watch.activity.explore.ExploreBean.class, new APICallback<com.renberia.watch.activity.explore.ExploreBean>() {
                    @Override
                    public void onSuccess(com.renberia.watch.activity.explore.ExploreBean var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 新的支付页 json配置查询
     */
    public String queryDispatchHints(String field, String workName, APICallback<DefaultPayBean> callback) {
        // Unlike the dispatch POSTs above, field and workName go as GET query parameters and the
        // reply is parsed into DefaultPayBean.
        Map<String, Object> params = new HashMap<>();
        params.put("field", field);
        params.put("workName", workName);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/dispatch/app/hints"), true, null,
                params, null, true, DefaultPayBean.class, new APICallback<DefaultPayBean>() {
                    @Override
                    public void onSuccess(DefaultPayBean var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 三级的wap页面入口
     */
    public String querySanJiWebUrl(String skillPayData, String watchId, APICallback<String> callback) {
        // Both values go in a POST body; the reply text is forwarded raw.
        Map<String, Object> body = new HashMap<>();
        body.put("skillPayData", skillPayData);
        body.put("watchId", watchId);
        return request("POST", concatRequestURL("/api/v2/sdk/jiaoyou/sg/pay/url"), true, null,
                null, mapToJsonString(body), true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 三级的确认支付接口
     */
    public String confirmSanJiPay(String watchId, APICallback<OrderConfirm> callback) {
        // watchId is the only query parameter; the reply is parsed into OrderConfirm, like the
        // other payment state queries.
        Map<String, Object> params = new HashMap<>();
        params.put("watchId", watchId);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/sg/pay/state"), true, null,
                params, null, true, OrderConfirm.class, new APICallback<OrderConfirm>() {
                    @Override
                    public void onSuccess(OrderConfirm var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }


    /**
     * 获取当前作品的状态
     */
    public String queryWorkState(String workName, APICallback<String> callback) {
        // workName is the only query parameter; the raw reply is forwarded.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", workName);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/work/state"), true, null,
                params, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 请求当前章节解锁情况
     */
    public String queryWorkUnlock(String workName, String currentBlockId, APICallback<String> callback) {
        // currentBlockId is sent under the name plotNum.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", workName);
        params.put("plotNum", currentBlockId);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/work/unlock"), true, null,
                params, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 上传作品进度
     */
    public String uploadWorkProcess(String workName, String currentBlockId, int percent, APICallback<String> callback) {
        // currentBlockId is sent as plotNum and percent as the int field process.
        Map<String, Object> body = new HashMap<>();
        body.put("workName", workName);
        body.put("plotNum", currentBlockId);
        body.put("process", percent);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/workprocess/unlock"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询作品的阅读度
     */
    public String queryWorkProcess(String workName, APICallback<String> callback) {
        // workName is the only parameter; the raw progress text is forwarded.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", workName);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/workprocess"), true, null,
                params, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询作品的阅读表图
     */
    public String queryWorkProcessTable(String workName, APICallback<ProgressTableBean> callback) {
        // Same parameter as queryWorkProcess, with the reply parsed into ProgressTableBean.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", workName);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/workprocess/table"), true, null,
                params, null, true, ProgressTableBean.class, new APICallback<ProgressTableBean>() {
                    @Override
                    public void onSuccess(ProgressTableBean var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 解锁故事的结局
     */
    public String uploadWorkEnding(String workName, String currentBlockId, APICallback<WorkEndingBean> callback) {
        // Same workName and plotNum body as uploadWorkProcess but without process, parsed into
        // WorkEndingBean.
        Map<String, Object> body = new HashMap<>();
        body.put("workName", workName);
        body.put("plotNum", currentBlockId);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/workending/unlock"), true, null,
                null, mapToJsonString(body), true, WorkEndingBean.class,
                new APICallback<WorkEndingBean>() {
                    @Override
                    public void onSuccess(WorkEndingBean var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询全局完结
     */
    public String queryWorkEndingState(APICallback<String> callback) {
        // No parameters; raw reply forwarded if a callback exists.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/workending/state"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询全部完结效果图
     */
    public String queryWorkEndingAll(APICallback<String> callback) {
        // No parameters; raw reply forwarded if a callback exists.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/workendings"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询完结效果图详情
     */
    public String queryWorkEndingDetail(String workName, APICallback<WorkEndingBean> callback) {
        // workName as the single query parameter, typed as WorkEndingBean.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", workName);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/workending/detail"), true, null,
                params, null, true, WorkEndingBean.class, new APICallback<WorkEndingBean>() {
                    @Override
                    public void onSuccess(WorkEndingBean var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询玩家已激活图鉴列表
     */
    public String queryUserPower(APICallback<String> callback) {
        // Raw text pass-through with no parameters.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/power"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询图鉴设置
     */
    public String queryUserPowerSetting(APICallback<String> callback) {
        // Raw text pass-through with no parameters.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/power/setting"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询塔罗牌信息
     */
    public String queryCardInfo(APICallback<String> callback) {
        // Same path as queryCardTakeInfo, which requests a typed CardTakeInfoBean instead of raw
        // text.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/card/take/pageinfo"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询塔罗问题
     */
    public String queryCardQa(APICallback<String> callback) {
        // Raw text pass-through with no parameters.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/card/qa"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 上传塔罗答案
     */
    public String uploadQaAnswer(boolean select, APICallback<String> callback) {
        // The boolean is sent as rightAnswer in the JSON body.
        Map<String, Object> body = new HashMap<>();
        body.put("rightAnswer", select);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/card/qa/answer"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询塔罗记录
     */
    public String queryCardRecord(APICallback<String> callback) {
        // Same path as queryCardList, here without paging parameters and returning raw text.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/cards"), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询排行榜首页信息
     */
    public String queryRankingInfo(APICallback<RankingBean> callback) {
        // Typed as RankingBean; forwarding tolerates a null callback.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/rank/index"), true, null,
                null, null, true, RankingBean.class,
                new APICallback<RankingBean>() {
                    @Override
                    public void onSuccess(RankingBean var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 上传用户省份
     */
    public String uploadUserArea(String area, APICallback<String> callback) {
        // area is the only body field.
        Map<String, Object> body = new HashMap<>();
        body.put("area", area);
        return request("POST", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/user/area"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 分页查询全国排行榜
     */
    public String queryNationalRankPage(int page, int rank, int chengjiu, String appId, APICallback<RankingEntity> callback) {
        // chengjiu is sent under the key score; page and rank are ints, and appId is added only
        // when non-empty.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rank", rank);
        params.put("score", chengjiu);
        if (!TextUtils.isEmpty(appId)) {
            params.put("appId", appId);
        }
        // The seventh argument is false for both paged rank queries, unlike the top-list queries.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/rank/page"), true, null,
                params, null, false, RankingEntity.class,
                new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity var) {
                        // The entity is serialised only for logging, then forwarded.
                        Logger.json(JsonConverter.toJson(var));
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 分页查询省份排行榜
     */
    public String queryAreaRankPage(int page, int rank, int chengjiu, String appId, APICallback<RankingEntity> callback) {
        // Same parameters as queryNationalRankPage, sent to the area path.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("rank", rank);
        params.put("score", chengjiu);
        if (!TextUtils.isEmpty(appId)) {
            params.put("appId", appId);
        }
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/rank/area/page"), true, null,
                params, null, false, RankingEntity.class,
                new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity var) {
                        Logger.json(JsonConverter.toJson(var));
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询省份Topn
     */
    public String queryAreaRanking(String appId, APICallback<RankingEntity> callback) {
        // appId is always put here, even when null or empty, unlike the paged queries.
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/rank/area/top"), true, null,
                params, null, true, RankingEntity.class, new APICallback<RankingEntity>() {
                    @Override
                    public void onSuccess(RankingEntity var) {
                        Logger.json(JsonConverter.toJson(var));
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询小寻订单状态
     *
     * @param orderId
     * @param callback
     * @return
     */
    public String xiaoXunConfirmPay(String orderId, APICallback<OrderConfirm> callback) {
        // The caller's callback is handed to request directly, with no adapter in between.
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/xiaoxun/pay/state"), true, null,
                params, null, true, OrderConfirm.class, callback);
    }

    /**
     * 查询新用户引导配置
     *
     * @param callback
     * @return
     */
    public String queryGuideSetting(APICallback<GuideSettingBean> callback) {
        // No parameters; the reply is typed as GuideSettingBean.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/newuser-guide/setting"), true, null,
                null, null, true, GuideSettingBean.class, callback);
    }


    /**
     * 上传用户画像
     *
     * @param sex
     * @param grade
     * @param skipSexAge
     * @param callback
     * @return
     */
    public String uploadUserProfile(String sex, String grade, boolean skipSexAge, APICallback<String> callback) {
        // sex and grade are added only when non-empty, so for example ("", "G3", false) sends
        // educationAgeType and skipSexAge only; skipSexAge is always sent.
        Map<String, Object> body = new HashMap<>();
        if (!TextUtils.isEmpty(sex)) {
            body.put("sexType", sex);
        }
        if (!TextUtils.isEmpty(grade)) {
            body.put("educationAgeType", grade);
        }
        body.put("skipSexAge", skipSexAge);

        return request("POST", concatRequestURL("/api/v2/sdk/jiaoyou/newuser-guide/profile"), true, null,
                null, mapToJsonString(body), true, String.class,
                new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询新用户引导协议
     *
     * @param callback
     * @return
     */
    public String queryAgreementWeb(APICallback<String> callback) {
        // No parameters; the caller's callback receives the raw text.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/newuser-guide/protocol"), true, null,
                null, null, true, String.class, callback);
    }

    /**
     * 查询支付按钮后台配置
     *
     * @param callback
     * @return
     */
    public String queryPaymentSetting(APICallback<PaymentSettingBean> callback) {
        // No parameters; typed as PaymentSettingBean.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/skill-vip/btns/setting"), true, null,
                null, null, true, PaymentSettingBean.class, callback);
    }

    /**
     * 查询banner的配置
     *
     * @param callback
     * @return
     */
    public String queryBannerSetting(APICallback<BannerBean> callback) {
        // No parameters; typed as BannerBean.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/home-page/banner"), true, null,
                null, null, true, BannerBean.class, callback);
    }

    /**
     * 根据ids 查询故事
     *
     * @return
     */
    public String searchById(int page, List<String> bots, APICallback<List<StoryListItem>> callback) {
        // bots is sent as the botAccounts list and page as an int; the result type comes from
        // getListType(StoryListItem.class), matching the list callback.
        Map<String, Object> body = new HashMap<>();
        body.put("botAccounts", bots);
        body.put("page", page);
        return request("POST", concatRequestURL("/api/jiaoyou/v1/works/search_by_id/page"), true, null,
                null, mapToJsonString(body), true, getListType(StoryListItem.class), callback);
    }

    /**
     * 分页查询塔罗牌列表
     */
    public String queryCardList(int pn, int ps, APICallback<CardListBean> callback) {
        // Same path as queryCardRecord, but with pageNo and pageSize and a typed CardListBean
        // result.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pn);
        params.put("pageSize", ps);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/cards"), true, null,
                params, null, true, CardListBean.class, callback);
    }

    /**
     * 抽塔罗牌
     */
    public String queryUserCardTake(APICallback<CardTakeBean> callback) {
        // POST with no body; the reply is parsed into CardTakeBean.
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/card/take"), true, null,
                null, null, true, CardTakeBean.class,
                new APICallback<CardTakeBean>() {
                    @Override
                    public void onSuccess(CardTakeBean var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 上传用户访问塔罗牌
     */
    public String uploadCardVisit(String cardId, APICallback<String> callback) {
        // cardId is the only body field.
        Map<String, Object> body = new HashMap<>();
        body.put("cardId", cardId);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/user/card/visit"), true, null,
                null, mapToJsonString(body), true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 查询累计奖励信息
     */
    public String queryAccumulate(APICallback<AccumulateBean> callback) {
        // GET reads the accumulated reward state; getAccumulate posts to the same path.
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/accumulate"), true, null,
                null, null, true, AccumulateBean.class, callback);
    }

    /**
     * 领取累计奖励
     */
    public String getAccumulate(APICallback<AccumulateBean> callback) {
        // Same path as queryAccumulate but POST with no body, and the same result type.
        return request("POST", concatRequestURL("/api/v2/sdk/jiaoyou/achievement/accumulate"), true, null,
                null, null, true, AccumulateBean.class, callback);
    }

    /**
     * 获取价格信息
     */
    public String queryPriceInfo(String cardTimes, APICallback<String> callback) {
        // cardTimes is sent as a string query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("cardTimes", cardTimes);
        return request("GET", concatRequestURL("/api/v2/sdk/skill-pack/price/info"), true, null,
                params, null, true, String.class, callback);
    }

    /**
     * 查询推荐作品
     */
    public String queryRecommend(String types, String state, String scene, APICallback<RecommendBean> callback) {
        // types and scene are always sent; state is put only when non-empty.
        Map<String, Object> body = new HashMap<>();
        body.put("types", types);
        if (!TextUtils.isEmpty(state)) {
            body.put("state", state);
        }
        body.put("scene", scene);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/work/recommend"), true, null,
                null, mapToJsonString(body), true, RecommendBean.class, callback);
    }

    /**
     * 上报喜欢的故事
     */
    public String reportLikeWork(String types, String state, String scene, String likeWorkName, boolean like, int plot, APICallback<RecommendBean> callback) {
        // Recommendation body plus feedback: likeWorkName goes as workId, like as liked and plot
        // as workType, with state again omitted when empty.
        Map<String, Object> body = new HashMap<>();
        body.put("types", types);
        if (!TextUtils.isEmpty(state)) {
            body.put("state", state);
        }
        body.put("scene", scene);
        body.put("workId", likeWorkName);
        body.put("liked", like);
        body.put("workType", plot);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/work/recommend/state"), true, null,
                null, mapToJsonString(body), true, RecommendBean.class, callback);
    }

    /**
     * 获取所有分类
     */
    public String queryCategory(APICallback<List<CategoryBean>> callback) {
        // The result type comes from getListType(CategoryBean.class).
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/works/labels"), true, null,
                null, null, true, getListType(CategoryBean.class), callback);
    }

    /**
     * 扫码绑定token
     */
    public String queryTokenWebBanding(String ticket, APICallback<CommonResponse<?>> callback) {
        // Uses requestForCommonResponse, so the caller receives the whole response wrapper rather
        // than only its data; the adapter passes the CommonResponse<Void> on as the caller's
        // CommonResponse<?>.
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", ticket);
        return requestForCommonResponse("GET", concatRequestURL("/api/sdk/token/web"), true, null,
                params, null, false, String.class, new APICallback<CommonResponse<Void>>() {
                    @Override
                    public void onSuccess(CommonResponse<Void> var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询班级信息
     */
    public String queryUserClassInfo(APICallback<ClassInfoBean> callback) {
        // No parameters; typed as ClassInfoBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/classinfo"), true, null,
                null, null, true, ClassInfoBean.class, callback);
    }

    /**
     * 根据学校id查询学校信息
     */
    public String querySchoolsInfo(String schoolId, APICallback<SchoolInfoBean> callback) {
        // schoolId as the only query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", schoolId);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/class/schoolinfo"), true, null,
                params, null, true, SchoolInfoBean.class, callback);
    }

    /**
     * 查询班级配置信息
     */
    public String queryClassSetting(APICallback<ClassSettingBean> callback) {
        // No parameters; typed as ClassSettingBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/class/setting"), true, null,
                null, null, true, ClassSettingBean.class, callback);
    }

    /**
     * 创建班级请求
     */
    public String createUserClass(String schoolId, String grade, String classNum, APICallback<String> callback) {
        // classNum is sent as classNo, alongside schoolId and grade.
        Map<String, Object> body = new HashMap<>();
        body.put("schoolId", schoolId);
        body.put("grade", grade);
        body.put("classNo", classNum);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/class"), true, null,
                null, mapToJsonString(body), true, String.class, callback);
    }

    /**
     * 更改班级请求
     */
    public String userJoinClass(String classId, String joinState, APICallback<String> callback) {
        // PUT on the same path that createUserClass POSTs to; joinState goes as state.
        Map<String, Object> body = new HashMap<>();
        body.put("classId", classId);
        body.put("state", joinState);
        return request("PUT", concatRequestURL("/api/v2/sdk/xwstory/class"), true, null,
                null, mapToJsonString(body), true, String.class, callback);
    }

    /**
     * 搜索学校
     */
    public String searchSchools(String schoolAddress, String schoolName, APICallback<SchoolsSearchBean> callback) {
        // schoolAddress is always sent as formattedAddress; keywords is added only when schoolName
        // is non-empty.
        Map<String, Object> body = new HashMap<>();
        body.put("formattedAddress", schoolAddress);
        if (!TextUtils.isEmpty(schoolName)) {
            body.put("keywords", schoolName);
        }
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/class/schools/search"), true, null,
                null, mapToJsonString(body), true, SchoolsSearchBean.class, callback);
    }

    /**
     * 班级-查询作品相关信息
     */
    public String queryAthleticsWorkInfo(String botName, APICallback<AthleticsWorkInfoBean> callback) {
        // botName is sent under the key work.
        Map<String, Object> params = new HashMap<>();
        params.put("work", botName);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/class/workinfo"), true, null,
                params, null, true, AthleticsWorkInfoBean.class, callback);
    }

    /**
     * 班级-作品进行中上报有效聊天
     */
    public String upDataWorkChatNum(String botName, APICallback<WorkUpDataBean> callback) {
        // isValidChat is always true, so each call reports one valid chat for the work.
        Map<String, Object> body = new HashMap<>();
        body.put("workName", botName);
        body.put("isValidChat", true);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/work/chatnum"), true, null,
                null, mapToJsonString(body), true, WorkUpDataBean.class, callback);
    }

    /**
     * 完结作品相关信息
     */
    public String queryWorkEnd(String work, APICallback<WorkEndBean> callback) {
        // work is the only query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("work", work);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/class/work/finish"), true, null,
                params, null, true, WorkEndBean.class, callback);
    }

    /**
     * 班级排行榜
     */
    public String queryClassRank(APICallback<ClassBankBean> callback) {
        // No parameters; typed as ClassBankBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/class/rank"), true, null,
                null, null, true, ClassBankBean.class, callback);
    }


    /**
     * 查询作品分享信息
     */
    public String queryShareApp(String work, APICallback<ShareBean> callback) {
        // work is sent as workId.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", work);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/aigc/work/share"), true, null,
                params, null, true, ShareBean.class, callback);
    }

    /**
     * 查询UGC配置
     */
    public String queryUGCConfig(APICallback<UgcConfigBean> callback) {
        // Configuration resources come from QiWuService.CONFIG_HOST through the two-argument
        // concatRequestURL instead of the default base.
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, "/res/config/api/xwstory_aiugc_story_config"), true, null,
                null, null, true, UgcConfigBean.class, callback);
    }

    /**
     * 查询支付方式的配置参数
     */
    public String queryPaySettingCConfig(APICallback<PayConfigBean> callback) {
        // Another CONFIG_HOST resource, typed as PayConfigBean.
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, "/res/config/api/xwstory_phone_payment_method"), true, null,
                null, null, true, PayConfigBean.class, callback);
    }


    /**
     * UGC作品添加角色和剧情
     */
    public String upDataCreateWork(List mainRoles, List subRoles, List plotTag, String time, String space, String extraArgs, APICallback<String> callback) {
        // Keys here are snake_case, unlike the rest of this class, and the body is serialised with
        // JsonConverter.toJson rather than mapToJsonString.
        Map<String, Object> params = new HashMap<>();
        params.put("all_main_roles_args_list", mainRoles);
        // subRoles must not be null, since isEmpty is called on it; an empty list is replaced by a
        // new empty list, so the key is always present and serialises as [].
        if (!subRoles.isEmpty()) {
            params.put("all_sub_roles_args_list", subRoles);
        } else {
            params.put("all_sub_roles_args_list", new ArrayList<>());
        }
        params.put("time_arg", time);
        params.put("space_arg", space);
        params.put("plot_tags_args_list", plotTag);
        // extra_arg is added only when extraArgs is non-empty.
        if (!TextUtils.isEmpty(extraArgs)) {
            params.put("extra_arg", extraArgs);
        }
        // version is always the int 1.
        params.put("version", 1);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/aigc/job"), true, null,
                null, JsonConverter.toJson(params), true, String.class,
                callback);
    }


    /**
     * 查询Banner 配置
     */
    public String queryBannerList(APICallback<BannerListBean> callback) {
        // CONFIG_HOST resource typed as BannerListBean.
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, "/res/config/api/xwstory_aiugc_story_banner"), true, null,
                null, null, true, BannerListBean.class, callback);
    }

    /**
     * 查询UGC推荐榜
     */
    public String queryUGCRecommend(APICallback<String> callback) {
        // No parameters; the caller receives raw text.
        return request("GET", concatRequestURL("/api/sdk/statcenter/hotlist"), true, null,
                null, null, true, String.class, callback);
    }


    /**
     * 查询UGC 更多榜
     */
    public String queryMoreList(int type, int pn, int ps, APICallback<String> callback) {
        // type, pageSize and pageNo are ints.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("pageSize", ps);
        params.put("pageNo", pn);
        return request("GET", concatRequestURL("/api/sdk/statcenter/hotmore"), true, null,
                params, null, false, String.class, callback);
    }

    /**
     * UGC作品点赞状态更新
     */
    public String upDataWorkStar(boolean star, String workId, APICallback<String> callback) {
        // star is sent as liked alongside workId.
        Map<String, Object> body = new HashMap<>();
        body.put("liked", star);
        body.put("workId", workId);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/aigc/user/state"), true, null,
                null, mapToJsonString(body), true, String.class, callback);
    }

    /**
     * 查询UGC 作品详情
     */
    public String queryUGCWorkInfo(String ugcWorkId, APICallback<UGCWorkDetailBean> callback) {
        // ugcWorkId is sent as workId.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", ugcWorkId);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/aigc/work/detail"), true, null,
                params, null, true, UGCWorkDetailBean.class, callback);
    }

    /**
     * 查询用户UGC状态
     */
    public String queryUGCStatus(APICallback<UGCStatusBean> callback) {
        // No parameters; typed as UGCStatusBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/aigc/user/info"), true, null,
                null, null, true, UGCStatusBean.class, callback);
    }


    /**
     * UGC的分类查询入口 1:故事 2:喜欢 3:过往记录
     */
    public String queryUserUGC(int index, int pn, int ps, APICallback<UserUGCBean> callback) {
        // Maps a tab index to a query: 1 is the user's stories, 2 liked stories, 3 visited
        // stories.
        if (index == 1) {
            return queryUserUGCStory(pn, ps, callback);
        } else if (index == 2) {
            return queryUserUGCLike(pn, ps, callback);
        } else if (index == 3) {
            return queryUserUGCHistory(pn, ps, callback);
        } else {
            // Any other index sends no request, never calls the callback, and returns an empty
            // string.
            return "";
        }
    }

    /**
     * UGC的 故事
     */
    public String queryUserUGCStory(int pn, int ps, APICallback<UserUGCBean> callback) {
        // All three page queries share one path and differ only in pageSource.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSource", "MY_STORY");
        params.put("pageNo", pn);
        params.put("pageSize", ps);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/aigc/user/creation"), true, null,
                params, null, true, UserUGCBean.class, callback);
    }


    /**
     * UGC的 喜欢
     */
    public String queryUserUGCLike(int pn, int ps, APICallback<UserUGCBean> callback) {
        // pageSource selects liked stories; paging matches queryUserUGCStory.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSource", "LIKED_STORY");
        params.put("pageNo", pn);
        params.put("pageSize", ps);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/aigc/user/creation"), true, null,
                params, null, true, UserUGCBean.class, callback);
    }


    /**
     * UGC的 过往记录
     */
    public String queryUserUGCHistory(int pn, int ps, APICallback<UserUGCBean> callback) {
        // pageSource selects visited stories; paging matches the other two.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSource", "VISIT_STORY");
        params.put("pageNo", pn);
        params.put("pageSize", ps);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/aigc/user/creation"), true, null,
                params, null, true, UserUGCBean.class, callback);
    }

    /**
     * UGC的 搜索
     */
    public String queryUGCSearch(String key, APICallback<String> callback) {
        // key is sent as keyword; the reply is raw text.
        Map<String, Object> body = new HashMap<>();
        body.put("keyword", key);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/aigc/work/search"), true, null,
                null, mapToJsonString(body), true, String.class,
                callback);
    }

    /**
     * query作品的点赞数
     */
    public String queryWorkLikeCount(String work, APICallback<WorkBean> callback) {
        // Five statcenter work methods post the same single-field workName body and differ only in
        // path; all parse into WorkBean.
        Map<String, Object> body = new HashMap<>();
        body.put("workName", work);
        return request("POST", concatRequestURL("/api/sdk/statcenter/work/countLove"), true, null,
                null, mapToJsonString(body), true, WorkBean.class, callback);
    }

    /** 点赞 */
    public String addWorkLike(String work, APICallback<WorkBean> callback) {
        // Same body as queryWorkLikeCount, posted to the add path.
        Map<String, Object> body = new HashMap<>();
        body.put("workName", work);
        return request("POST", concatRequestURL("/api/sdk/statcenter/work/addLove"), true, null,
                null, mapToJsonString(body), true, WorkBean.class, callback);
    }

    /** 取消点赞 */
    public String cancelWorkLike(String work, APICallback<WorkBean> callback) {
        // Same body, posted to the cancel path.
        Map<String, Object> body = new HashMap<>();
        body.put("workName", work);
        return request("POST", concatRequestURL("/api/sdk/statcenter/work/cancelLove"), true, null,
                null, mapToJsonString(body), true, WorkBean.class, callback);
    }

    /** 是否点赞 */
    public String checkWorkLike(String work, APICallback<WorkBean> callback) {
        // Same body, posted to the check path.
        Map<String, Object> body = new HashMap<>();
        body.put("workName", work);
        return request("POST", concatRequestURL("/api/sdk/statcenter/work/checkLove"), true, null,
                null, mapToJsonString(body), true, WorkBean.class, callback);
    }

    /** query作品的收藏数 */
    public String queryWorkFavoriteCount(String work, APICallback<WorkBean> callback) {
        // Same body, posted to the favorite count path.
        Map<String, Object> body = new HashMap<>();
        body.put("workName", work);
        return request("POST", concatRequestURL("/api/sdk/statcenter/work/countFavorite"), true, null,
                null, mapToJsonString(body), true, WorkBean.class, callback);
    }

    /**
     * 查询另一套历史故事数据
     */
    public String queryNewHistoryStory(int ps, int pn, APICallback<List<WorkItemBean>> callback) {
        // ps is the first argument and pn the second, the reverse of queryCardList; pn is sent as
        // page.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", ps);
        params.put("page", pn);
        // The result type comes from getListType(WorkItemBean.class).
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/works/stored"), true, null,
                params, null, false, getListType(WorkItemBean.class), new APICallback<List<WorkItemBean>>() {

                    @Override
                    public void onSuccess(List<WorkItemBean> var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }


    /**
     * 查询另一套收藏故事数据
     */
    public String queryNewFavoriteStory(int ps, int pn, APICallback<List<WorkItemBean>> callback) {
        // Same argument order and paging keys as queryNewHistoryStory, against the fav path.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", ps);
        params.put("page", pn);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/works/fav"), true, null,
                params, null, false, getListType(WorkItemBean.class), new APICallback<List<WorkItemBean>>() {

                    @Override
                    public void onSuccess(List<WorkItemBean> var) {
                        callback.onSuccess(var);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询user头像配置
     */
    public String queryAvatarSetting(APICallback<AvatarSettingBean> callback) {

        // No parameters; typed as AvatarSettingBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/photo/setting"), true, null,
                null, null, true, AvatarSettingBean.class,
                callback);
    }


    /**
     * 查询弹幕配置
     */
    public String queryBulletScreenSetting(APICallback<BulletBean> callback) {

        // No parameters; typed as BulletBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/danmu/setting"), true, null,
                null, null, true, BulletBean.class,
                callback);
    }

    /**
     * 查询作品弹幕
     */
    public String queryWorkBulletScreen(String work, List<String> ids, APICallback<WorkBulletBean> callback) {
        // The filterPlotIds list is serialised into the JSON body along with workName.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", work);
        params.put("filterPlotIds", ids);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/danmu/query"), true, null,
                null, JsonConverter.toJson(params), true, WorkBulletBean.class,
                callback);
    }

    /**
     * 发送弹幕
     */
    public String sendBulletScreen(String work, String plotId, BulletBean.DanmuWhitelistDTO.MessageChainDTO danmuStr, APICallback<String> callback) {
        // The message chain object is serialised whole by JsonConverter under contentMessageChain.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", work);
        params.put("plotId", plotId);
        params.put("contentMessageChain", danmuStr);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/danmu/post"), true, null,
                null, JsonConverter.toJson(params), true, String.class,
                callback);
    }

    /**
     * 点赞弹幕
     */
    public String likeBulletScreen(String work, List<String> danmuIds, APICallback<String> callback) {
        // The same like path serves adding and removing; only type differs, ADD_LIKE here.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", work);
        params.put("danmuIds", danmuIds);
        params.put("type", "ADD_LIKE");
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/danmu/like"), true, null,
                null, JsonConverter.toJson(params), true, String.class,
                callback);
    }

    /**
     * 取消点赞弹幕
     */
    public String unLikeBulletScreen(String work, List<String> danmuIds, APICallback<String> callback) {
        // Same path and body as likeBulletScreen with type DELETE_LIKE.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", work);
        params.put("danmuIds", danmuIds);
        params.put("type", "DELETE_LIKE");
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/danmu/like"), true, null,
                null, JsonConverter.toJson(params), true, String.class,
                callback);
    }

    /**
     * 举报弹幕（加入用户屏蔽列表）
     */
    public String reportBulletScreen(String work, List<String> danmuIds, APICallback<String> callback) {
        // Posts to the user-profile path with type ADD_BANNED_DANMU_ID.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", work);
        params.put("danmuIds", danmuIds);
        params.put("type", "ADD_BANNED_DANMU_ID");
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/danmu/user-profile"), true, null,
                null, JsonConverter.toJson(params), true, String.class,
                callback);
    }

    /**
     * 修改头像
     */
    public String changeUserAvatar(String name, APICallback<String> callback) {
        // Shares its path with changeUserNickname; each call carries one field, so avatar and
        // nickname change separately.
        Map<String, Object> params = new HashMap<>();
        params.put("photoName", name);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/user/info"), true, null,
                null, JsonConverter.toJson(params), true, String.class,
                callback);
    }

    /**
     * 修改昵称
     */
    public String changeUserNickname(String name, APICallback<String> callback) {
        // Same path as changeUserAvatar, carrying only nickName.
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", name);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/user/info"), true, null,
                null, JsonConverter.toJson(params), true, String.class,
                callback);
    }



    /**
     * 查询新主页推荐
     */
    public String queryHomePage(int size, APICallback<FreeDetailBean> callback) {
        // types is a fixed comma-separated string, and size is an int.
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("types", "-1,-4,-5,1,-2");
        params.put("scene", "HOME_PAGE");
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/work/recommend/list"), true, null,
                null, mapToJsonString(params), true, FreeDetailBean.class,
                callback);
    }


    /**
     * 查询新主页配置
     */
    public String queryHomeTable(APICallback<HomeConfigBean> callback) {
        // Pad builds read a different config resource, chosen by the R.bool.isPadVersion resource.
        String url = "/res/config/api/xwstory_phone_homepage_config";
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            url = "/res/config/api/xwstory_pad_homepage_config";
        }
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, url), true, null, null,
                null, true, HomeConfigBean.class, callback);
    }

    /**
     * 查询探索配置
     */
    public String queryExploration(APICallback<List<ExploreBean>> callback) {
        // Same phone or pad choice as queryHomeTable, for the exploration resource.
        String url = "/res/config/api/xwstory_phone_fun_exploration";
        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            url = "/res/config/api/xwstory_pad_fun_exploration";
        }
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, url), true, null,
                null, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        // Parsed locally with Gson into a list; an empty reply gives a null list.
                        Gson gson = new Gson();
                        List<ExploreBean> list = gson.fromJson(var, new TypeToken<List<ExploreBean>>() {
                        }.getType());
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }

    /**
     * 查询单个卡片详情
     */
    public String queryCardDetail(String theCardId, APICallback<CardListBean.CardsDTO> callback) {
        // theCardId is sent as cardId; typed as a single CardsDTO.
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", theCardId);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/card/info"), true, null, params,
                null, true, CardListBean.CardsDTO.class, callback);
    }

    /**
     * 角色聊天
     */
    public String cardChat(String roleId, APICallback<String> callback) {
        // roleId goes in a JSON body; the raw reply is forwarded.
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/character"), true, null, null,
                JsonConverter.toJson(params), true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }

    /**
     * 角色聊天V2
     */
    public String cardChatV2(String roleId, APICallback<String> callback) {
        // Identical body to cardChat, posted to the V2 path.
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/characterV2"), true, null, null,
                JsonConverter.toJson(params), true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }


    /**
     * 查询创建角色配置信息
     */
    public String queryRoleCreate(APICallback<RoleCreateBean> callback) {
        // No parameters; typed as RoleCreateBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/role/creation/pageinfo"), true, null,
                null, null, true, RoleCreateBean.class, callback);
    }


    /**
     * 查询vip拥有信息
     */
    public String queryVipInfo(APICallback<VipBean> callback) {
        // No parameters; typed as VipBean.
        return request("GET", concatRequestURL("/api/v2/sdk/user/info/vip"), true, null,
                null, null, true, VipBean.class, callback);
    }

    /**
     * 广播剧-查询标签
     */
    public String getTagList(APICallback<List<TagInfo>> callback) {
        // The broadcast methods call QiWuService.getInstance().request directly and pass a Gson
        // TypeToken type, which carries the generic list element type.
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/tag/list"), true, null,
                null, null, true, new TypeToken<List<TagInfo>>() {
                }.getType(), callback);
    }

    /**
     * 广播剧-查询分类作品列表
     *
     * @param id
     * @param callback
     * @return
     */
    public String getClassList(String id, APICallback<List<WorkInfo>> callback) {
        // workClassId is omitted when id is empty, so no filter is sent.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("workClassId", id);
        }
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/work/list"), true, null,
                params, null, true, new TypeToken<List<WorkInfo>>() {
                }.getType(), callback);
    }


    /**
     * 重置虚拟角色
     *
     * @param callback
     * @return
     */
    public String resetVirtual(APICallback<DefaultBean> callback) {
        // An empty map is serialised as the body, so an object with no fields is posted rather
        // than no body.
        HashMap<String, Object> params = new HashMap<>();
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/character/virtual"), true, null, null,
                mapToJsonString(params), true, DefaultBean.class, callback);
    }

    /**
     * 查询广播剧系列数据
     */
    public String getSeriesList(APICallback<List<SeriesInfo>> callback) {
        // Overload with no parameters; the other getSeriesList adds seriesClassId.
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/series/list"), true, null,
                null, null, true, new TypeToken<List<SeriesInfo>>() {
                }.getType(), callback);
    }

    /**
     * 广播剧-按分类查询系列列表
     *
     * @param id
     * @param callback
     * @return
     */
    public String getSeriesList(String id, APICallback<List<SeriesInfo>> callback) {
        // seriesClassId is put only when id is non-empty.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            params.put("seriesClassId", id);
        }
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/series/list"), true, null,
                params, null, true, new TypeToken<List<SeriesInfo>>() {
                }.getType(), callback);
    }

    /**
     * 查询侧边栏推荐
     */
    public String getSideRecommend(String side, APICallback<List<BroadcastRecommendWorkDto>> callback) {
        // side is the only query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("side", side);
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/side/recommend"), true, null,
                params, null, true, new TypeToken<List<BroadcastRecommendWorkDto>>() {
                }.getType(), callback);
    }


    /**
     * 广播剧 查询系列下的作品列表
     *
     * @param sideId
     * @param callback
     * @return
     */
    public String getWorkList(String sideId, APICallback<List<WorkInfo>> callback) {
        // Only null is checked here, so an empty sideId is still sent as seriesId, unlike
        // getClassList, which skips empty ids.
        Map<String, Object> params = new HashMap<>();
        if (sideId != null) {
            params.put("seriesId", sideId);
        }
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/work/list"), true, null,
                params, null, true, new TypeToken<List<WorkInfo>>() {
                }.getType(), callback);
    }


    /**
     * 广播剧-查询作品的起始场景
     *
     * @param workInfo
     * @param callback
     * @return
     */
    public String queryStartScene(String workInfo, APICallback<String> callback) {
        // assetPackageKey is fixed to PHONE; workInfo is sent as workId.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", workInfo);
        params.put("assetPackageKey", "PHONE");
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/works/queryStartScene"), true, null, null,
                JsonConverter.toJson(params), true, String.class, callback);
    }


    /**
     * 广播剧-游戏内付费
     */
    public String gamePayment(String seriesId, String optionId, String optionType, String optionPrice, APICallback<PaymentResultBean> callback) {
        // Argument names differ from body keys: seriesId is sent as workId, optionId as
        // optionText, optionType as paymentType and optionPrice as paymentAmount.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", seriesId);
        params.put("optionText", optionId);
        params.put("paymentType", optionType);
        params.put("paymentAmount", optionPrice);
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/works/gamePayment"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<PaymentResultBean>() {
                }.getType(), callback);
    }


    /**
     * 广播剧-领取奖励
     */
    public String gainReward(String seriseId, String optionId, String plotId, APICallback<RewardResult> callback) {
        // seriseId is sent as workId, optionId as payload and plotId as extraPayload.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", seriseId);
        params.put("payload", optionId);
        params.put("extraPayload", plotId);
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/works/gainReward"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<RewardResult>() {
                }.getType(), callback);
    }

    /**
     * 广播剧- 按照标签分页搜索
     */
    public String searchBroadcastByLabels(List<String> labels, int pageNo, int pageSize, APICallback<BroadcastSearchBean> callback) {
        // pageNo and pageSize are converted to strings before sending, unlike the other paged
        // calls, which send ints.
        Map<String, Object> params = new HashMap<>();
        params.put("labels", labels);
        params.put("pageNo", Integer.toString(pageNo));
        params.put("pageSize", Integer.toString(pageSize));
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/search"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<BroadcastSearchBean>() {
                }.getType(), callback);
    }

    /**
     * 广播剧-Get,查询广播剧配置
     */
    public String getBroadcastSetting(APICallback<BroadcastSettingResponse> callback) {
        // No parameters; typed via TypeToken as BroadcastSettingResponse.
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/setting"), true, null, null, null,
                true, new TypeToken<BroadcastSettingResponse>() {
                }.getType(), callback);
    }

    /**
     * 广播剧-点赞 广播剧系列
     *
     * @param broadcastSeriesId
     * @param praise
     * @param callback
     * @return
     */
    public String praiseBroadcastCollection(String broadcastSeriesId, boolean praise, APICallback<Void> callback) {
        // praise is sent under the key favorite, with broadcastSeriesId as collectionId.
        Map<String, Object> params = new HashMap<>();
        params.put("collectionId", broadcastSeriesId);
        params.put("favorite", praise);
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/praise"), true, null, null,
                JsonConverter.toJson(params), true, Void.class, callback);
    }

    /**
     * 添加角色点赞
     */
    public String addRoleLike(String roleId, APICallback<String> callback) {
        // like is fixed to true; cancelRoleLike sends the same body with false.
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("like", true);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/role/like"), true, null,
                null, mapToJsonString(params), true, String.class, callback);
    }

    /**
     * 取消角色点赞
     */
    public String cancelRoleLike(String roleId, APICallback<String> callback) {
        // Same path and body shape as addRoleLike with like set to false.
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("like", false);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/role/like"), true, null,
                null, mapToJsonString(params), true, String.class, callback);
    }

    /**
     * 广播剧-查询广播剧主页数据
     */
    public String getBroadcastHomePageData(APICallback<BroadcastHomePageDataBean> callback) {
        // No parameters; typed as BroadcastHomePageDataBean.
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/home"), true, null, null, null,
                true, new TypeToken<BroadcastHomePageDataBean>() {
                }.getType(), callback);
    }

    /**
     * 广播剧-查询用户收藏的广播剧
     */
    public String getFavoriteBroadcastList(APICallback<FavWorkBean> callback) {
        // GET on the path that favoriteBroadcastCollection posts to.
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/fav"), true, null, null, null,
                true, new TypeToken<FavWorkBean>() {
                }.getType(), callback);
    }


    /**
     * 广播剧-收藏广播剧系列
     */
    public String favoriteBroadcastCollection(String broadcastSeriesId, boolean favorite, APICallback<Void> callback) {
        // Uses the inherited request rather than the service singleton, with a Void TypeToken
        // result.
        Map<String, Object> params = new HashMap<>();
        params.put("collectionId", broadcastSeriesId);
        params.put("favorite", favorite);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/fav"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }

    /**
     * 分页获取全部广播剧
     */
    public String getAllBroadcasts(String id, Integer pageNo, Integer pageSize, APICallback<GetAllBroadcastResponse> callback) {
        // Each filter is added only when non-null; id goes as labels.
        Map<String, Object> params = new HashMap<>();
        if (id != null) {
            params.put("labels", id);
        }
        if (pageNo != null) {
            params.put("pageNo", pageNo);
        }
        if (pageSize != null) {
            params.put("pageSize", pageSize);
        }
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast"), true, null, params, null,
                true, new TypeToken<GetAllBroadcastResponse>() {
                }.getType(), callback);
    }


    /**
     * 广播剧 获取用户听剧进度
     *
     * @param date
     * @param callback
     */
    public String getUserListeningHistory(String date, APICallback<String> callback) {
        // date is sent as collectionId.
        Map<String, Object> params = new HashMap<>();
        params.put("collectionId", date);
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/broadcast/history"), true, null,
                params, null, true, String.class, callback);
    }

    /**
     * 广播剧 上报听剧完成
     *
     * @param date
     * @param str
     * @param callback
     * @return
     */
    public String reportListeningComplete(String date, String str, APICallback<Void> callback) {
        // date is sent as workId and str as segment.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", date);
        params.put("segment", str);
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/listening"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }

    /**
     * 角色创建
     */
    public String createRole(String workId, String vai, String appearance, String initiative, String passive, APICallback<RolesBean> callback) {
        // workId goes as roleNameId, vai as gender, initiative as nickname and passive as
        // openingLine; type is fixed to "1".
        Map<String, Object> params = new HashMap<>();
        params.put("roleNameId", workId);
        params.put("gender", vai);
        params.put("appearance", appearance);
        params.put("nickname", initiative);
        params.put("openingLine", passive);
        params.put("type", "1");
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/role"), true, null,
                null, mapToJsonString(params), true, RolesBean.class, callback);
    }

    /**
     * 查询角色详情
     */
    public String queryRoleInfo(String roleId, APICallback<RolesBean> callback) {
        // roleId as the single query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/role"), true, null,
                params, null, true, RolesBean.class, callback);
    }

    /**
     * 查询广场角色数据
     */
    public String queryRoleSquare(APICallback<RoleSquareBean> callback) {
        // No parameters; typed as RoleSquareBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/role/star"), true, null,
                null, null, true, RoleSquareBean.class, callback);
    }

    /**
     * 查询虚拟伙伴配置
     *
     * @param callback
     * @return
     */
    public String queryVirtualFriend(APICallback<CreateCharacterBean> callback) {
        // CONFIG_HOST resource typed as CreateCharacterBean.
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, "/res/config/api/xwstory_virtual_friend"), true, null,
                null, null, true, CreateCharacterBean.class, callback);
    }


    /**
     * 查询当前虚拟伙伴
     *
     * @param callback
     * @return
     */
    public String queryVirtualCharacter(APICallback<VirtualCharacterBean> callback) {
        // GET on the path that createVirtualCharacter posts to.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/virtual/partner"), true, null,
                null, null, true, VirtualCharacterBean.class, callback);
    }

    /**
     * 获取虚拟伙伴昵称
     *
     * @param callback
     * @return
     */
    public String queryVirtualNickname(boolean id, APICallback<VirtualNicknameBean> callback) {
        // The boolean is sent as first.
        Map<String, Object> params = new HashMap<>();
        params.put("first", id);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/virtual/nikename"), true, null,
                null, JsonConverter.toJson(params), true, VirtualNicknameBean.class, callback);
    }

    /**
     * 创建或更新虚拟伙伴
     *
     * @param beanVai
     * @param callback
     * @return
     */
    public String createVirtualCharacter(VirtualCharacterBean beanVai, APICallback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        // id is included only when it is non-null and non-empty; every other field below is always
        // put, null values included.
        if (beanVai.getId() != null && !"".equals(beanVai.getId())) {
            params.put("id", beanVai.getId());
        }
        params.put("sex", beanVai.getSex());
        params.put("type", beanVai.getType());
        params.put("ageType", beanVai.getAgeType());
        params.put("imageName", beanVai.getImageName());
        params.put("imageUrl", beanVai.getImageUrl());
        params.put("tts", beanVai.getTts());
        params.put("nickname", beanVai.getNickname());

        // Same path as queryVirtualCharacter, posted with a Void TypeToken result.
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/virtual/partner"), true, null,
                null, JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }

    /**
     * 查询free 详情页的故事详情
     * @param callback
     * @return
     */
    public String queryFreeDataDetail(APICallback<FreeDetailBean> callback) {
        // Same recommend list path as queryHomePage with types -3, the FREE_PAGE scene and no
        // size.
        Map<String, Object> params = new HashMap<>();
        params.put("types", "-3");
        params.put("scene", "FREE_PAGE");
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/work/recommend/list"), true, null,
                null, JsonConverter.toJson(params), true, FreeDetailBean.class,
                callback);
    }

    /**
     * 查询隐私政策版本
     *
     * @param callback
     * @return
     */
    public String queryPrivacyVersion(APICallback<DefaultBean> callback) {
        // CONFIG_HOST resource typed as DefaultBean.
        String url = "/res/config/api/xwstory_privacy_policy_version";
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, url), true, null, null,
                null, true, DefaultBean.class, callback);
    }

    /**
     * 查询 阅读券数
     * @param callback
     * @return
     */
    public String queryReadNum(APICallback<CardTakeInfoBean> callback) {

        // No parameters; typed as CardTakeInfoBean.
        return request("GET", concatRequestURL( "/api/v2/sdk/xwstory/user/value"), true, null, null,
                null, true, CardTakeInfoBean.class, callback);
    }

    /**
     * 查询 玩家塔罗牌 信息
     * @param callback
     * @return
     */
    public String queryCardTakeInfo(APICallback<CardTakeInfoBean> callback) {

        // Same path as queryCardInfo, parsed into CardTakeInfoBean instead of returned as text.
        return request("GET", concatRequestURL( "/api/v2/sdk/xwstory/card/take/pageinfo"), true, null, null,
                null, true, CardTakeInfoBean.class, callback);
    }

    /**
     * 单次抽取塔罗牌
     * @param callback
     * @return
     */
    public String queryCardTake(int mold,  APICallback<CardListBean> callback) {
        // method is fixed to SINGLE_TIMES and mold goes as cardPool.
        Map<String, Object> body = new HashMap<>();
        body.put("method", "SINGLE_TIMES");
        body.put("cardPool", mold);
        return request("POST", concatRequestURL( "/api/v2/sdk/xwstory/card/take/v2"), true, null, null,
                mapToJsonString(body), true, CardListBean.class, callback);
    }

    /**
     * 查询阅读券消耗配置 xwstory_universal_key
     * @param callback
     * @return
     */
    public String queryReadConsume(APICallback<ConfigBean> callback) {
        // CONFIG_HOST resource typed as ConfigBean.
        String url = "/res/config/api/xwstory_universal_key";
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, url), true, null, null,
                null, true, ConfigBean.class, callback);
    }

    /**
     * 向服务器上传学校信息
     * @param info
     * @param callback
     * @return
     */
    public String addSchool(String info, APICallback<String> callback) {
        // info is sent as schoolId.
        Map<String, Object> body = new HashMap<>();
        body.put("schoolId", info);
        return request("POST", concatRequestURL( "/api/v2/sdk/xwstory/school"), true, null, null,
                mapToJsonString(body), true, String.class, callback);
    }

    /**
     * 查询学校分享信息
     * @param page
     * @param size
     * @param type
     * @param callback
     * @return
     */
    public String querySchoolInfo(int page, int size, String type, APICallback<SchoolBean> callback) {
        // page, pageSize and type are sent as query parameters despite the map being named body.
        Map<String, Object> body = new HashMap<>();
        body.put("page", page);
        body.put("pageSize", size);
        body.put("type", type);
        return request("GET", concatRequestURL( "/api/v2/sdk/xwstory/school/share"), true, null, body,
                null, true, SchoolBean.class, callback);
    }

    /**
     * 上报播放量
     */
    public String reportPlayQuantity(int code, String stage, String key, String text, APICallback<Void> callback) {
        // The body holds only type, from code, and workId, from text.
        Map<String, Object> params = new HashMap<>();
        params.put("type", code);
        params.put("workId", text);
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/sdk/statcenter/work/quantity"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }


    /**
     * 上报播放进度
     */
    public String reportPlayProgress(int code, String stage, String key, String text, double progress, APICallback<Void> callback) {
        // Same two fields as reportPlayQuantity plus progress as a double.
        Map<String, Object> params = new HashMap<>();
        params.put("type", code);
        params.put("workId", text);
        params.put("progress", progress);
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/sdk/statcenter/work/progress"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }

    /**
     * 上报完成度
     */
    public String reportCompletionRate(int code, String stage, String key, String chapterIndex, APICallback<Void> callback) {
        // The body holds type from code and seriesType from key.
        Map<String, Object> params = new HashMap<>();
        params.put("type", code);
        params.put("seriesType", key);
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/sdk/statcenter/work/finish"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }

    /**
     * 上报选择项
     */
    public String reportSelection(int code, String stage, String key, String text, String content, String select, APICallback<Void> callback) {

        // Sends type from code, workId from text, and content and select as given.
        Map<String, Object> params = new HashMap<>();
        params.put("type", code);
        params.put("workId", text);
        params.put("content", content);
        params.put("select", select);

        return QiWuService.getInstance().request("POST", concatRequestURL("/api/sdk/statcenter/work/selection"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }

    /**
     * 上报到达结局
     */
    public String reportEnding(int code, String stage, String key, String text, String content, String textId, APICallback<Void> callback) {
        // textId is always sent; content only when it is non-null.
        Map<String, Object> params = new HashMap<>();
        params.put("type", code);
        params.put("workId", text);
        params.put("textId", textId);
        if (content != null) {
            params.put("content", content);
        }

        return QiWuService.getInstance().request("POST", concatRequestURL("/api/sdk/statcenter/work/end"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }

    /**
     * 广播剧-按标签查询作品列表
     */
    public String getTagWorkList(String workClassId, APICallback<List<WorkInfo>> callback) {
        // workClassId is sent as workTagId, and only when non-empty.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(workClassId)) {
            params.put("workTagId", workClassId);
        }
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/work/list"), true, null,
                params, null, true, new TypeToken<List<WorkInfo>>() {
                }.getType(), callback);
    }


    /**
     * 广播剧- 点赞 广播剧系列新接口
     */
    public String praiseBroadcastCollectionNew(String workId, String type, boolean like, APICallback<Void> callback) {
        // workId, like and type go in the body.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", workId);
        params.put("like", like);
        params.put("type", type);
        return QiWuService.getInstance().request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/series/like"), true, null, null,
                JsonConverter.toJson(params), true, Void.class, callback);
    }

    /**
     * 广播剧-收藏广播剧系列新接口
     */
    public String favoriteBroadcastCollectionNew(String workId, String type, boolean favorite, APICallback<Void> callback) {
        // Uses the inherited request with a Void TypeToken, while the like variant uses the
        // service singleton.
        Map<String, Object> params = new HashMap<>();
        params.put("workId", workId);
        params.put("favorite", favorite);
        params.put("type", type);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/series/favorite"), true, null, null,
                JsonConverter.toJson(params), true, new TypeToken<Void>() {
                }.getType(), callback);
    }


    /**
     * 查询侧边栏部门信息
     */
    public String getSideDept(String side, APICallback<List<SideDeptInfo>> callback) {
        // platform is fixed to phone.
        Map<String, Object> params = new HashMap<>();
        params.put("side", side);
        params.put("platform", "phone");
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/side/dept"), true, null, params, null,
                true, new TypeToken<List<SideDeptInfo>>() {
                }.getType(), callback);
    }

    /**
     * 广播剧- 通过 id查询广播剧系列信息
     */
    public String queryBroadcastSeriesInfo(String id, APICallback<SeriesInfo> callback) {
        // id is sent as seriesId.
        Map<String, Object> params = new HashMap<>();
        params.put("seriesId", id);

        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/series"), true, null, params, null,
                true, new TypeToken<SeriesInfo>() {
                }.getType(), callback);
    }

    /**
     * 广播剧- 查询用户收藏列表
     */
    public String getFavoriteSeriesOrWork(APICallback<List<FavoriteSeriesOrWork>> callback) {

        // No parameters; typed as a list of FavoriteSeriesOrWork.
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/series/favorite"), true, null, null, null,
                true, new TypeToken<List<FavoriteSeriesOrWork>>() {
                }.getType(), callback);
    }

    /**
     * 广播剧- 通过id查询作品
     */
    public String getBroadcastWorkInfo(String id, APICallback<WorkInfo> callback) {
        // id as the single query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/work"), true, null, params, null,
                true, new TypeToken<WorkInfo>() {
                }.getType(), callback);
    }

    /**
     * 查询能量值
     *
     * @param callback
     */
    public String queryEnergy(APICallback<EnergyBean> callback) {
        // No parameters; typed as EnergyBean.
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/user/workprocess/chatnum"), true, null,
                null, null, true, EnergyBean.class, callback);
    }

    /**
     * 广播剧- 按排序查询分类列表
     */
    public String getClassList(String hotId, String order, APICallback<List<BroadcastClassInfo>> callback) {
        // sortId and sortOrder are each added only when non-null.
        Map<String, Object> params = new HashMap<>();
        if (hotId != null) {
            params.put("sortId", hotId);
        }
        if (order != null) {
            params.put("sortOrder", order);
        }
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/class/list"), true, null, params, null,
                true, new TypeToken<List<BroadcastClassInfo>>() {
                }.getType(), callback);
    }

    /**
     * 查询邀请任务
     *
     * @param callback
     * @return
     */
    public String queryInviteActivity(APICallback<InviteBean> callback) {
        // q is always sent as an empty string.
        Map<String, Object> params = new HashMap<>();
        params.put("q", "");
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/invite-activity/direct"), true, null,
                params, null, true, InviteBean.class, callback);
    }

    /**
     * 领取邀请奖励
     *
     * @param q
     * @param callback
     * @return
     */
    public String receiveInviteReward(String q, APICallback<String> callback) {
        // Same path as queryInviteReward, with q sent as invitedUserId.
        Map<String, Object> params = new HashMap<>();
        params.put("invitedUserId", q);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/invite-activity/reward"), true, null,
                params, null, true, String.class, callback);
    }

    /**
     * 广播剧取消收藏作品
     */
    public String deleteRadioStoryList(String workId, String workType, APICallback<Void> callback) {
        // workId is sent under workIds as a single string.
        Map<String, Object> params = new HashMap<>();
        params.put("workIds", workId);
        params.put("type", workType);
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/favorite/cancel/batch"), true, null,
                null, JsonConverter.toJson(params), true, Void.class, callback);
    }

    /**
     * 获取随机推荐信息，left 时查询随机系列，否则查询随机作品
     */
    public void getRadioCommendData(String state, APICallback<BroadcastRecommend> callback) {
        // An exact match on "left" fetches a random series; any other value, null included,
        // fetches a random work. The wrapper holds one of the two and leaves the other unset.
        if ("left".equals(state)) {
            getRandomSeries(new APICallback<SeriesInfo>() {
                @Override
                public void onSuccess(SeriesInfo var) {
                    BroadcastRecommend broadcastRecommend = new BroadcastRecommend();
                    broadcastRecommend.setSeriesInfo(var);
                    callback.onSuccess(broadcastRecommend);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onError(errorInfo);
                }
            });
        } else {
            getRandomWork(new APICallback<WorkInfo>() {
                @Override
                public void onSuccess(WorkInfo var) {
                    BroadcastRecommend broadcastRecommend = new BroadcastRecommend();
                    broadcastRecommend.setWorkInfo(var);
                    callback.onSuccess(broadcastRecommend);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    callback.onError(errorInfo);
                }
            });
        }
    }

    /**
     * 查询随机系列
     */
    public String getRandomSeries(APICallback<SeriesInfo> callback) {
        // webGalSeriesType is fixed to TYPE_STORY.
        Map<String, Object> params = new HashMap<>();
        params.put("webGalSeriesType", "TYPE_STORY");
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/series/random"), true, null, params, null,
                true, new TypeToken<SeriesInfo>() {
                }.getType(), callback);
    }

    /**
     * 查询随机作品
     */
    public String getRandomWork(APICallback<WorkInfo> callback) {
        // webGalWorkType is a fixed comma-separated list of four types.
        Map<String, Object> params = new HashMap<>();
        params.put("webGalWorkType", "TYPE_QUIZ,TYPE_INTERACTION,TYPE_EXAM,TYPE_GIF");
        return QiWuService.getInstance().request("GET", concatRequestURL("/api/v2/sdk/xwstory/broadcast/v2/work/random"), true, null, params, null,
                true, new TypeToken<WorkInfo>() {
                }.getType(), callback);
    }

    /**
     * 查询活动二维码信息
     *
     * @param type
     * @param callback
     * @return
     */
    public String queryActivityQrCode(String type, APICallback<ActivityQrCodeBean> callback) {
        // type is the only query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return request("GET", concatRequestURL("/api/v2/sdk/jiaoyou/invite-activity-qrcode"), true, null,
                params, null, true, ActivityQrCodeBean.class, callback);
    }

    /**
     * 查询支付二维码的ticket
     *
     * @param skillTypeId
     * @param workType
     * @param watchId
     * @param callback
     * @return
     */
    public String queryPayQrCode(String skillTypeId, String workType, String watchId, APICallback<QrCodeBean> callback) {
        // scene is always h5_pay; skillTypeId, workType and watchId are each added only when
        // non-empty.
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "h5_pay");
        if (!TextUtils.isEmpty(skillTypeId)) {
            params.put("skillTypeId", skillTypeId);
        }
        if (!TextUtils.isEmpty(workType)) {
            params.put("workType", workType);
        }
        if (!TextUtils.isEmpty(watchId)) {
            params.put("watchId", watchId);
        }
        return request("GET", concatRequestURL("/api/v2/sdk/captcha/action/ticket"), true, null,
                params, null, true, QrCodeBean.class, callback);
    }

    /**
     * 查询支付二维码的支付状态
     *
     * @param ticket
     * @param callback
     * @return
     */
    public String queryPayQrCodeResult(String ticket, APICallback<PayBean> callback) {
        // Uses the same h5_pay scene as queryPayQrCode, plus the ticket.
        Map<String, Object> params = new HashMap<>();
        params.put("scene", "h5_pay");
        params.put("ticket", ticket);
        return request("GET", concatRequestURL("/api/v2/sdk/captcha/action"), true, null,
                params, null, true, PayBean.class, callback);
    }

    /**
     * 查询登录二维码
     *
     * @return
     */
    public String queryLoginQrCode(APICallback<String> callback) {
        // type, appId and env are fixed query values.
        Map<String, Object> params = new HashMap<>();
        params.put("type", "watchLogin");
        params.put("appId", "YOUR_WECHAT_APP_ID");
        params.put("env", "release");
        return request("GET", concatRequestURL("/api/v2/sdk/captcha/web"), true, null,
                params, null, true, String.class, new APICallback<String>() {
                    @Override
                    public void onSuccess(String var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        if (callback != null) {
                            callback.onError(errorInfo);
                        }
                    }
                });
    }


    /**
     * 查询支付方式切换配置
     *
     * @return
     */
    public String queryPaySetting(APICallback<DefaultBean> callback) {
        // CONFIG_HOST resource typed as DefaultBean.
        String url = "/res/config/api/payment_change_pad";
        return request("GET", concatRequestURL(QiWuService.CONFIG_HOST, url), true, null, null,
                null, true, DefaultBean.class, callback);
    }

    /**
     * 奖品领取接口
     *
     * @return
     */
    public String getActivityGift(APICallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        // activityId is a fixed constant.
        body.put("activityId", "GiftActivityConfig20240426");
        return request("POST", concatRequestURL("/api/v2/sdk/xwstory/giftActivity/joinActivity"), true, null,
                null, mapToJsonString(body), true, String.class, callback);
    }

    /**
     * 查询收藏套餐接口
     *
     * @return
     */
    public String queryFavPackages(boolean allWork,String bundleName,APICallback<FavBean> callback) {
        // allWork is sent as allWorks and bundleName as labelName.
        Map<String, Object> params = new HashMap<>();
        params.put("allWorks",allWork);
        params.put("labelName",bundleName);
        return request("GET", concatRequestURL("/api/v2/sdk/xwstory/works/favPackages"), true, null,
                params, null, true, FavBean.class, callback);
    }

    /**
     * 查询单个作品和他的推荐
     *
     * @param workName
     * @return
     */
    public String queryStoryInfoRecommend(String workName, APICallback<StoryInfoRecommendBean> callback) {
        // workName as the single query parameter.
        Map<String, Object> params = new HashMap<>();
        params.put("workName", workName);
        return request("GET", concatRequestURL("/api/jiaoyou/v1/work/infoAndMiniRecommend"), true, null,
                params, null, true, StoryInfoRecommendBean.class, callback);
    }

    /**
     * 查询搜索的推荐位
     *
     * @return
     */
    public String querySearchRecommend(APICallback<StoryInfoRecommendBean> callback) {
        // No parameters; typed as StoryInfoRecommendBean.
        return request("GET", concatRequestURL("/api/jiaoyou/v1/beforeWorkSearchPage"), true, null,
                null, null, true, StoryInfoRecommendBean.class, callback);
    }

    /**
     * 查询vip数据
     *
     * @param callback
     * @return
     */
    public String queryVipType(APICallback<String> callback) {
        // No parameters; the caller receives raw text.
        return request("GET", concatRequestURL("/api/v2/sdk/union-vip/info"), true, null,
                null, null, true, String.class, callback);
    }

    /**
     * 取消VIP订阅
     *
     * @param callback
     * @return
     */
    public String unsubscribeVip(APICallback<String> callback) {
        // An empty object is posted as the body.
        HashMap<String, Object> body = new HashMap<>();
        return request("POST", concatRequestURL("/api/v2/sdk/union-vip/cancel"), true, null,
                null, mapToJsonString(body), true, String.class, callback);
    }

    /**
     * VIP退款
     *
     * @param callback
     * @return
     */
    public String refundVip(APICallback<String> callback) {
        // An empty object is posted as the body, as in unsubscribeVip.
        HashMap<String, Object> body = new HashMap<>();
        return request("POST", concatRequestURL("/api/v2/sdk/union-vip/refund"), true, null,
                null, mapToJsonString(body), true, String.class, callback);
    }

    /**
     * 云闪付预支付
     *
     * @param callback
     * @return
     */
    public String prepayYunShanFu(String idForAll, String mode, APICallback<String> callback) {
        // idForAll and mode are query parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("idForAll", idForAll);
        params.put("mode", mode);
        return request("GET", concatRequestURL("/api/v2/sdk/payment/tonglian/prepay"), true, null,
                params, null, true, String.class, callback);
    }


    /**
     * 银行卡VIP下单
     *
     * @param callback
     * @return
     */
    public String bankOrder(Map<String, String> params, APICallback<CommonResponse<Void>> callback) {
        // params is passed as the body argument as a Map, not encoded first, and
        // requestForCommonResponse delivers the whole response wrapper.
        return requestForCommonResponse("POST", concatRequestURL("/api/sdk/union/vip/bank/order"), true, null,
                null, params, false, String.class, new APICallback<CommonResponse<Void>>() {
                    @Override
                    public void onSuccess(CommonResponse<Void> var) {
                        if (callback != null) {
                            callback.onSuccess(var);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }
                });
    }
}
