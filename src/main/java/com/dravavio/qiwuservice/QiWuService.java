package com.dravavio.qiwuservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravavio.registry.RegistryManager;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.tool.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Client of the story service: tokens, the current user, and the HTTP requests of the API classes
 * (WatchAPI, StoryAPI, OrderAPI) made through {@link #getRequestAPI(Class)}.
 *
 * <p>Server address: the registry setting {@link #SERVER_HOST} ("/QiWu/ServerAddress", e.g.
 * "https://host:port"); resource configs use {@link #CONFIG_HOST} and fall back to the server
 * address when it is unset. The channel id is the setting {@link #CHANNEL_ID}.
 *
 * <p>Every request is sent with the headers "ChannelId: &lt;channel id&gt;" and, when it asks for a
 * token, "Authorization: &lt;tokenType&gt; &lt;accessToken&gt;" (e.g. "Bearer abc"). With auto login on
 * and no token stored, a guest token is fetched first from GET api/sdk/token/guest?deviceId=...
 *
 * <p>Response envelope (HTTP 200, JSON):
 * <pre>
 * {"retcode": 0, "message": "ok", "data": &lt;payload&gt;}
 * {"retcode": 0, "message": "ok", "tokenType": "Bearer", "accessToken": "...", "data": ...}  (token endpoints)
 * {"retcode": 30052, "message": "二维码未扫描"}                                               (failure)
 * </pre>
 * retcode 0 is success: data is parsed into the requested type (String: the JSON text of data,
 * Void: nothing). Other retcodes reach onError with ErrorInfo(message, ERROR_CODE_SERVER, "Server",
 * retcode). A status other than 200 gives ErrorInfo(body, ERROR_CODE_HTTP, "Http", retcode of the
 * body if it is an envelope, else the status); no connection gives ERROR_CODE_NETWORK and a body
 * that is no envelope ERROR_CODE_PARSE. Callbacks run on a worker thread.
 */
public class QiWuService {

    /** Registry key of the service address. */
    public static final String SERVER_HOST = "/QiWu/ServerAddress";
    /** Registry key of the resource config address (/res/config/api/...). */
    public static final String CONFIG_HOST = "/QiWu/ConfigServerAddress";
    /** Registry key of the channel id. */
    public static final String CHANNEL_ID = "/QiWu/ChannelId";

    public static final String ERROR_CODE_NETWORK = "NetWorkError";
    public static final String ERROR_CODE_HTTP = "HttpError";
    public static final String ERROR_CODE_SERVER = "ServerError";
    public static final String ERROR_CODE_PARSE = "ParseError";

    private static final int RETCODE_SUCCESS = 0;
    private static final String KEY_TOKEN_TYPE = "TokenType";
    private static final String KEY_ACCESS_TOKEN = "AccessToken";
    private static final String PREFS_CURRENT_USER = "QiWuService_CurrentUser";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public interface CustomizeRequestArgument {
        /**
         * Called before each request is sent: args are its query parameters and headers its
         * headers (both may be changed); out holds its body and may be given another one.
         */
        void onCustomizeRequestArgument(String method, String url, Map<String, Object> args,
                                        Map<String, Object> headers, AtomicReference<Object> out);
    }

    public interface DeviceIdProvider {
        String getDeviceId();
    }

    public interface OnUserInfoChangedListener {
        /** userInfo is null after logout. */
        void onUserInfoChanged(UserInfo userInfo);
    }

    public interface OnWorkStatusChangedListener {
        void onWorkStatusChanged(WorksStatus workStatus);
    }

    /** What changed about the user's works. */
    public enum WorksStatus {
        FAVOURITE_ADDED, FAVOURITE_DELETED
    }

    private static final QiWuService INSTANCE = new QiWuService();

    public static QiWuService getInstance() {
        return INSTANCE;
    }

    private final Gson mGson = new Gson();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Map<Class<?>, BaseAPI> mAPIs = new HashMap<>();
    private final List<OnUserInfoChangedListener> mUserInfoListeners = new CopyOnWriteArrayList<>();
    private final List<OnWorkStatusChangedListener> mWorkStatusListeners = new CopyOnWriteArrayList<>();
    private final Object mTokenLock = new Object();
    private volatile List<String> mFilterInterfaces = new ArrayList<>();
    private volatile boolean mLogServer;
    private volatile boolean mAutoLogin;
    private volatile CustomizeRequestArgument mCustomizeRequestArgument;
    private volatile DeviceIdProvider mDeviceIdProvider;
    private volatile UserInfo mUserInfo;

    private QiWuService() {
    }

    /** Logs every request and its answer, except those of the filtered interfaces. */
    public void setLogServer(boolean logServer) {
        mLogServer = logServer;
    }

    /** Interfaces (URL parts) whose requests and answers are never logged. */
    public void setFilterInterface(List<String> filterInterfaces) {
        mFilterInterfaces = filterInterfaces == null ? new ArrayList<String>() : new ArrayList<>(filterInterfaces);
    }

    public void setCustomizeRequestArgument(CustomizeRequestArgument customizeRequestArgument) {
        mCustomizeRequestArgument = customizeRequestArgument;
    }

    public void setDeviceIdProvider(DeviceIdProvider deviceIdProvider) {
        mDeviceIdProvider = deviceIdProvider;
    }

    /**
     * On: a request that needs a token while none is stored first logs in as a guest; the guest
     * login also starts at once when no token is stored. Off: requests go without a token.
     */
    public void setAutoLogin(boolean autoLogin) {
        mAutoLogin = autoLogin;
        if (autoLogin && TextUtils.isEmpty(getAccessToken())) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ensureToken();
                    } catch (RequestException e) {
                        Logger.w("guest login failed: " + e.errorInfo);
                    }
                }
            });
        }
    }

    public String getChannelId() {
        return RegistryManager.getInstance().get(CHANNEL_ID);
    }

    public String getTokenType() {
        return currentUser().getString(KEY_TOKEN_TYPE, null);
    }

    public String getAccessToken() {
        return currentUser().getString(KEY_ACCESS_TOKEN, null);
    }

    /** Stores a value of the current user (e.g. "TokenType", "AccessToken"); null removes it. */
    public void putOfCurrentUser(String key, String value) {
        currentUser().edit().putString(key, value).apply();
    }

    /** The user info of the last queryUserInfo, or null. */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void registerOnUserInfoChangedListener(OnUserInfoChangedListener listener) {
        if (listener != null && !mUserInfoListeners.contains(listener)) {
            mUserInfoListeners.add(listener);
        }
    }

    public void unregisterOnUserInfoChangedListener(OnUserInfoChangedListener listener) {
        mUserInfoListeners.remove(listener);
    }

    public void registerOnWorkStatusChangedListener(OnWorkStatusChangedListener listener) {
        if (listener != null && !mWorkStatusListeners.contains(listener)) {
            mWorkStatusListeners.add(listener);
        }
    }

    public void unregisterOnWorkStatusChangedListener(OnWorkStatusChangedListener listener) {
        mWorkStatusListeners.remove(listener);
    }

    /** One shared instance per API class, made through its (QiWuService) constructor. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseAPI> T getRequestAPI(Class<T> apiClass) {
        BaseAPI api = mAPIs.get(apiClass);
        if (api == null) {
            try {
                api = apiClass.getConstructor(QiWuService.class).newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + apiClass.getName(), e);
            }
            mAPIs.put(apiClass, api);
        }
        return (T) api;
    }

    /**
     * Sends a request on a worker thread and hands the envelope's data, parsed into type, to the
     * callback.
     *
     * @param withToken add the Authorization header (and log in as a guest first if needed)
     * @param params    query parameters
     * @param body      a String (sent as JSON text), a Map or any object
     * @param jsonBody  send a non-String body as JSON; otherwise a Map goes as a url-encoded form
     * @return an id of the request
     */
    public <T> String request(String method, String url, boolean withToken, Map<String, ?> headers,
                              Map<String, ?> params, Object body, boolean jsonBody, Type type,
                              final APICallback<T> callback) {
        return enqueue(method, url, withToken, headers, params, body, jsonBody, type, false, callback);
    }

    /** As request, but the callback gets the whole envelope. */
    public <T> String requestForCommonResponse(String method, String url, boolean withToken, Map<String, ?> headers,
                                               Map<String, ?> params, Object body, boolean jsonBody, Type type,
                                               final APICallback<CommonResponse<T>> callback) {
        return enqueue(method, url, withToken, headers, params, body, jsonBody, type, true, callback);
    }

    /** Fetches the user info, keeps it and tells the listeners. */
    public String queryUserInfo(final APICallback<UserInfo> callback) {
        return run(callback, new Job<UserInfo>() {
            @Override
            public UserInfo call() throws RequestException {
                return fetchUserInfo();
            }
        });
    }

    /**
     * Asks the service to send a login code by SMS. Like the phone login it needs no token: phone
     * login is where the app goes when the guest login fails.
     */
    public String sendSmsCaptcha(String phone, String type, final APICallback<Void> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("type", type);
        return request("POST", concatRequestURL(SERVER_HOST, "/api/v2/sdk/captcha/sms"), false, null,
                null, body, true, Void.class, callback);
    }

    /** Logs in with a phone and its SMS code: stores the token, then fetches the user info. */
    public String loginByPhone(String phone, String captcha, String inviteCode, final APICallback<Void> callback) {
        final Map<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("captcha", captcha);
        body.put("inviteCode", inviteCode);
        return run(callback, new Job<Void>() {
            @Override
            public Void call() throws RequestException {
                saveToken(send("POST", concatRequestURL(SERVER_HOST, "/api/sdk/token/phone"), false, null,
                        null, body, true, Void.class));
                fetchUserInfo();
                return null;
            }
        });
    }

    /** Binds a phone to the current user; a token in the answer replaces the stored one. */
    public String bindPhone(String phone, String captcha, String inviteCode, final APICallback<Void> callback) {
        final Map<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("captcha", captcha);
        body.put("inviteCode", inviteCode);
        return run(callback, new Job<Void>() {
            @Override
            public Void call() throws RequestException {
                CommonResponse<Object> response = send("POST", concatRequestURL(SERVER_HOST, "/api/v2/sdk/user/phone"),
                        true, null, null, body, true, Void.class);
                if (!TextUtils.isEmpty(response.getAccessToken())) {
                    saveToken(response);
                }
                return null;
            }
        });
    }

    /** The login QR code as JSON text ({"ticket":..., "url":...}); type may be empty. */
    public String queryLoginQrCode(String type, final APICallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        return request("GET", concatRequestURL(SERVER_HOST, "/api/v2/sdk/captcha/web"), true, null,
                params, null, true, String.class, callback);
    }

    /** Ends the session on the service, then forgets the token and the user info. */
    public String logout(final APICallback<Void> callback) {
        return run(callback, new Job<Void>() {
            @Override
            public Void call() throws RequestException {
                send("POST", concatRequestURL(SERVER_HOST, "/api/sdk/token/logout"), true, null,
                        null, null, true, Void.class);
                putOfCurrentUser(KEY_TOKEN_TYPE, null);
                putOfCurrentUser(KEY_ACCESS_TOKEN, null);
                setUserInfo(null);
                return null;
            }
        });
    }

    public String modifyUserNickname(final String nickname, final APICallback<Void> callback) {
        final Map<String, Object> body = new HashMap<>();
        body.put("nickName", nickname);
        return run(callback, new Job<Void>() {
            @Override
            public Void call() throws RequestException {
                send("POST", concatRequestURL(SERVER_HOST, "/api/v2/sdk/xwstory/user/info"), true, null,
                        null, body, true, Void.class);
                UserInfo userInfo = mUserInfo;
                if (userInfo != null) {
                    userInfo.setNickName(nickname);
                    setUserInfo(userInfo);
                }
                return null;
            }
        });
    }

    /** StoryAPI.addFavouriteStory, then tells the work status listeners. */
    public String addFavouriteStory(String workName, APICallback<Void> callback) {
        return getRequestAPI(StoryAPI.class).addFavouriteStory(workName, notifying(WorksStatus.FAVOURITE_ADDED, callback));
    }

    /** StoryAPI.deleteFavouriteStory, then tells the work status listeners. */
    public String deleteFavouriteStory(String workName, APICallback<Void> callback) {
        return getRequestAPI(StoryAPI.class).deleteFavouriteStory(workName, notifying(WorksStatus.FAVOURITE_DELETED, callback));
    }

    /** hostKey's address (SERVER_HOST's when unset) joined with path. */
    String concatRequestURL(String hostKey, String path) {
        String host = RegistryManager.getInstance().get(hostKey);
        if (TextUtils.isEmpty(host) && !SERVER_HOST.equals(hostKey)) {
            host = RegistryManager.getInstance().get(SERVER_HOST);
        }
        host = host == null ? "" : host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + (path.startsWith("/") ? path : "/" + path);
    }

    Gson gson() {
        return mGson;
    }

    private APICallback<Void> notifying(final WorksStatus status, final APICallback<Void> callback) {
        return new APICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                for (OnWorkStatusChangedListener listener : mWorkStatusListeners) {
                    listener.onWorkStatusChanged(status);
                }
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
        };
    }

    private UserInfo fetchUserInfo() throws RequestException {
        UserInfo userInfo = (UserInfo) send("GET", concatRequestURL(SERVER_HOST, "/api/v2/sdk/user/info"), true, null,
                null, null, true, UserInfo.class).getData();
        setUserInfo(userInfo);
        return userInfo;
    }

    private void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        for (OnUserInfoChangedListener listener : mUserInfoListeners) {
            listener.onUserInfoChanged(userInfo);
        }
    }

    private void saveToken(CommonResponse<?> response) throws RequestException {
        if (TextUtils.isEmpty(response.getAccessToken())) {
            throw new RequestException(new ErrorInfo("数据解析异常", ERROR_CODE_PARSE, "Local", "no accessToken"));
        }
        putOfCurrentUser(KEY_TOKEN_TYPE, response.getTokenType());
        putOfCurrentUser(KEY_ACCESS_TOKEN, response.getAccessToken());
    }

    /** With auto login on and no token stored, logs in as a guest (one login at a time). */
    private void ensureToken() throws RequestException {
        if (!mAutoLogin) {
            return;
        }
        synchronized (mTokenLock) {
            if (!TextUtils.isEmpty(getAccessToken())) {
                return;
            }
            Map<String, Object> params = new HashMap<>();
            DeviceIdProvider provider = mDeviceIdProvider;
            if (provider != null) {
                params.put("deviceId", provider.getDeviceId());
            }
            saveToken(send("GET", concatRequestURL(SERVER_HOST, "/api/sdk/token/guest"), false, null,
                    params, null, true, Void.class));
        }
    }

    private interface Job<T> {
        T call() throws RequestException;
    }

    private <T> String run(final APICallback<T> callback, final Job<T> job) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = job.call();
                } catch (RequestException e) {
                    if (callback != null) {
                        callback.onError(e.errorInfo);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
        return UUID.randomUUID().toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String enqueue(final String method, final String url, final boolean withToken, final Map<String, ?> headers,
                           final Map<String, ?> params, final Object body, final boolean jsonBody, final Type type,
                           final boolean wholeResponse, APICallback callback) {
        return run(callback, new Job<Object>() {
            @Override
            public Object call() throws RequestException {
                CommonResponse<Object> response = QiWuService.this.send(method, url, withToken, headers, params, body, jsonBody, type);
                return wholeResponse ? response : response.getData();
            }
        });
    }

    /** Sends one request on the calling thread and returns its envelope, or throws its error. */
    private CommonResponse<Object> send(String method, String url, boolean withToken, Map<String, ?> headers,
                                        Map<String, ?> params, Object body, boolean jsonBody, Type type) throws RequestException {
        Map<String, Object> args = new LinkedHashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        Map<String, Object> head = new LinkedHashMap<>();
        if (headers != null) {
            head.putAll(headers);
        }
        String channelId = getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            head.put("ChannelId", channelId);
        }
        if (withToken) {
            ensureToken();
            String accessToken = getAccessToken();
            if (!TextUtils.isEmpty(accessToken) && !head.containsKey("Authorization")) {
                String tokenType = getTokenType();
                head.put("Authorization", TextUtils.isEmpty(tokenType) ? accessToken : tokenType + " " + accessToken);
            }
        }
        AtomicReference<Object> out = new AtomicReference<>(body);
        CustomizeRequestArgument customize = mCustomizeRequestArgument;
        if (customize != null) {
            customize.onCustomizeRequestArgument(method, url, args, head, out);
        }
        Object sendBody = out.get();
        if (jsonBody && sendBody != null && !(sendBody instanceof String)) {
            sendBody = mGson.toJson(sendBody);
        }
        boolean log = mLogServer && !isFiltered(url);
        String fullUrl = appendQuery(url, args);
        if (log) {
            Logger.d("%s %s %s", method, fullUrl, sendBody == null ? "" : sendBody);
        }

        Http.Request request = new Http.Request(method, fullUrl).setHeader(head).setBody(sendBody);
        String text;
        try {
            text = new Http().getString(request, new Http.Config().setCharset(UTF_8));
        } catch (Http.HttpException e) {
            String sourceCode = String.valueOf(e.getResponseCode());
            JsonObject envelope = parseEnvelope(e.getMessage());
            if (envelope != null && envelope.has("retcode") && envelope.get("retcode").isJsonPrimitive()) {
                sourceCode = envelope.get("retcode").getAsString();
            }
            throw new RequestException(new ErrorInfo(e.getMessage(), ERROR_CODE_HTTP, "Http", sourceCode));
        } catch (IOException | Http.CancelException e) {
            throw new RequestException(new ErrorInfo("网络异常,请检查网络", ERROR_CODE_NETWORK, "Local", e.getMessage()));
        }
        if (log) {
            Logger.d("%s %s -> %s", method, url, text);
        }

        JsonObject envelope = parseEnvelope(text);
        if (envelope == null || !envelope.has("retcode")) {
            throw new RequestException(new ErrorInfo("数据解析异常", ERROR_CODE_PARSE, "Local", "no envelope"));
        }
        try {
            int retcode = envelope.get("retcode").getAsInt();
            String message = stringOf(envelope.get("message"));
            if (retcode != RETCODE_SUCCESS) {
                throw new RequestException(new ErrorInfo(message, ERROR_CODE_SERVER, "Server", String.valueOf(retcode)));
            }
            return new CommonResponse<>(convert(envelope.get("data"), type),
                    stringOf(envelope.get("tokenType")), stringOf(envelope.get("accessToken")));
        } catch (RuntimeException e) {
            throw new RequestException(new ErrorInfo("数据解析异常", ERROR_CODE_PARSE, "Local", e.getMessage()));
        }
    }

    private Object convert(JsonElement data, Type type) {
        if (data == null || data.isJsonNull() || type == Void.class || type == void.class) {
            return null;
        }
        if (type == String.class) {
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return mGson.fromJson(data, type);
    }

    private static JsonObject parseEnvelope(String text) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String stringOf(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private boolean isFiltered(String url) {
        for (String filter : mFilterInterfaces) {
            if (url.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    private static String appendQuery(String url, Map<String, Object> args) {
        if (args.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        try {
            boolean first = true;
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                if (!first) {
                    builder.append('&');
                }
                first = false;
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return builder.toString();
    }

    /** The current user's store: shared preferences of the application. */
    private static SharedPreferences currentUser() {
        return Utils.getApp().getSharedPreferences(PREFS_CURRENT_USER, Context.MODE_PRIVATE);
    }

    private static class RequestException extends Exception {
        final ErrorInfo errorInfo;

        RequestException(ErrorInfo errorInfo) {
            super(errorInfo.getInfo());
            this.errorInfo = errorInfo;
        }
    }
}
