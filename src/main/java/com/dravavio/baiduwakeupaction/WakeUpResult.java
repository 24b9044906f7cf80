/*
 * Parses a Baidu wake-up event's params into an error code and a description.
 */
package com.dravavio.baiduwakeupaction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The params of a Baidu wake-up event: {"errorCode": 0, "errorDesc": "...", "word": "..."}.
 */
class WakeUpResult {
    private int errorCode;
    private String desc;

    static WakeUpResult parseJson(String name, String params) {
        WakeUpResult result = new WakeUpResult();
        try {
            JSONObject json = new JSONObject(params);
            // optInt gives 0 when errorCode is absent, so such params count as no error.
            result.errorCode = json.optInt("errorCode");
            result.desc = json.optString("errorDesc");
        } catch (JSONException | NullPointerException e) {
            // Params that fail to parse become error -1, described by the event name and the raw
            // text.
            result.errorCode = -1;
            result.desc = name + ": " + params;
        }
        return result;
    }

    boolean hasError() {
        return errorCode != 0;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getDesc() {
        return desc;
    }
}
