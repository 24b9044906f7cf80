package com.dravavio.qiwuservice;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Base of the API classes that QiWuService.getRequestAPI creates through their (QiWuService)
 * constructor. Requests go through the service (see QiWuService for tokens and the envelope).
 */
public abstract class BaseAPI {
    private final QiWuService mService;

    public BaseAPI(QiWuService service) {
        this.mService = service;
    }

    protected <T> String request(String method, String url, boolean withToken, Map<String, ?> headers,
                                 Map<String, ?> params, Object body, boolean jsonBody, Type type,
                                 APICallback<T> callback) {
        return mService.request(method, url, withToken, headers, params, body, jsonBody, type, callback);
    }

    protected <T> String requestForCommonResponse(String method, String url, boolean withToken, Map<String, ?> headers,
                                                  Map<String, ?> params, Object body, boolean jsonBody, Type type,
                                                  APICallback<CommonResponse<T>> callback) {
        return mService.requestForCommonResponse(method, url, withToken, headers, params, body, jsonBody, type, callback);
    }

    /** The service address (setting QiWuService.SERVER_HOST) joined with path. */
    protected String concatRequestURL(String path) {
        return mService.concatRequestURL(QiWuService.SERVER_HOST, path);
    }

    /** The address of the registry setting hostKey (e.g. QiWuService.CONFIG_HOST) joined with path. */
    protected String concatRequestURL(String hostKey, String path) {
        return mService.concatRequestURL(hostKey, path);
    }

    protected String mapToJsonString(Map<String, ?> map) {
        return mService.gson().toJson(map);
    }

    /** The type List&lt;itemClass&gt;, for parsing a data array. */
    protected Type getListType(Class<?> itemClass) {
        return TypeToken.getParameterized(List.class, itemClass).getType();
    }
}
