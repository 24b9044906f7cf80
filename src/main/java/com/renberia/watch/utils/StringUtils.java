package com.renberia.watch.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dravavio.chatapi.ChatMessage;
import com.dravavio.qiwusession.SessionManager;
import com.dravavio.storyapi.StoryListItem;
import com.dravavio.tool.json.JsonConverter;
import com.renberia.watch.bean.RecommendMsgBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Text helpers: story lists, question markers in dialogue text, and the scene data carried in the
 * understanding service's answer ({"msg": ..., "data": {..., "data": {...}}}).
 */
public class StringUtils {

    /**
     * A dialogue with a question reads "☛{question json}☚text shown".
     */
    private static final String QUESTION_START = "☛";
    private static final String QUESTION_END = "☚";

    /**
     * Drops empty entries, works without a name and repeated works (the first one stays), keeping
     * the order. Null gives an empty list.
     */
    public static List<StoryListItem> filterList(List<StoryListItem> list) {
        List<StoryListItem> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Set<String> names = new HashSet<>();
        for (StoryListItem item : list) {
            if (item != null && !TextUtils.isEmpty(item.getWorkName()) && names.add(item.getWorkName())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The question part of a marked dialogue text: what stands between the markers, or before
     * the end marker when the start marker is missing. Unmarked text is returned whole.
     */
    public static String questionStringStart(String text) {
        if (text == null) {
            return "";
        }
        int end = text.indexOf(QUESTION_END);
        if (end < 0) {
            return text;
        }
        int start = text.indexOf(QUESTION_START);
        return text.substring(start >= 0 && start < end ? start + QUESTION_START.length() : 0, end);
    }

    /**
     * The text to show of a marked dialogue: the text with the marked question part removed.
     */
    public static String questionStringEnd(String text) {
        if (text == null) {
            return "";
        }
        int end = text.indexOf(QUESTION_END);
        if (end < 0) {
            int start = text.indexOf(QUESTION_START);
            return start < 0 ? text : text.substring(0, start).trim();
        }
        int start = text.indexOf(QUESTION_START);
        String before = start >= 0 && start < end ? text.substring(0, start) : "";
        return (before + text.substring(end + QUESTION_END.length())).trim();
    }

    /**
     * The scene id of a dialogue image: the marked part if there is one, else the last path part
     * of the url without its extension ("https://a/b/3-2.png" gives "3-2").
     */
    public static String questionStringId(String url) {
        if (url == null) {
            return "";
        }
        if (url.contains(QUESTION_END)) {
            return questionStringStart(url).trim();
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The value under key of a JSON object text, or null when it is missing or not JSON.
     */
    public static String getStringValue(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.isNull(key) ? null : object.optString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * text with every occurrence of keyword (ignoring case) in color.
     */
    public static CharSequence findSearch(int color, String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return spannable;
        }
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int index = lowerText.indexOf(lowerKey);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lowerText.indexOf(lowerKey, index + lowerKey.length());
        }
        return spannable;
    }

    /**
     * True for a character of the CJK ideograph blocks.
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /**
     * The device id this app logs in with (see App.autoLogin).
     */
    public static String getDevicesId() {
        return UserUtils.getDevicesID();
    }

    /**
     * 剧情图 url of the reply, or null.
     */
    public static String getPlotImageUrl(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
        Object value = findNluValue(flowData, "plotImgUrl");
        return value == null ? null : value.toString();
    }

    /**
     * 剧情路径 of the reply as a JSON array text ([{"plotNum": ...}, ...]), or null.
     */
    public static String getPlotPaths(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
        Object value = findNluValue(flowData, "plotPaths");
        return value == null ? null : value.toString();
    }

    /**
     * Scene media of the reply: scene id -> image or video url. Empty when there is none.
     */
    public static Map<String, String> getMediaMap(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
        Map<String, String> map = new HashMap<>();
        Object value = findNluValue(flowData, "mediaMap");
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }

    /**
     * 推荐回复 of the reply, or an empty list.
     */
    public static ArrayList<RecommendMsgBean> getRecommendMsgList(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
        ArrayList<RecommendMsgBean> list = new ArrayList<>();
        Object value = findNluValue(flowData, "recommendMsg");
        if (value instanceof JSONArray) {
            List<RecommendMsgBean> beans = JsonConverter.fromJsonArray(value.toString(), RecommendMsgBean.class);
            if (beans != null) {
                list.addAll(beans);
            }
        }
        return list;
    }

    /**
     * Looks key up in the inner data object of the understanding answer, then in the outer one.
     */
    private static Object findNluValue(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, String key) {
        if (flowData == null || flowData.get(SessionManager.STEP.NLU) == null) {
            return null;
        }
        Object result = flowData.get(SessionManager.STEP.NLU).get(SessionManager.ACCESS.EXIT);
        if (!(result instanceof ChatMessage) || TextUtils.isEmpty(((ChatMessage) result).getIntentData())) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(((ChatMessage) result).getIntentData()).optJSONObject("data");
            if (data == null) {
                return null;
            }
            JSONObject inner = data.optJSONObject("data");
            Object value = inner == null ? null : inner.opt(key);
            if (value == null || value == JSONObject.NULL) {
                value = data.opt(key);
            }
            if (value == JSONObject.NULL || (value instanceof String && ((String) value).isEmpty())) {
                return null;
            }
            // An object or array may also come as JSON text.
            if (value instanceof String) {
                String text = ((String) value).trim();
                if (text.startsWith("{")) {
                    return new JSONObject(text);
                } else if (text.startsWith("[")) {
                    return new JSONArray(text);
                }
            }
            return value;
        } catch (Exception e) {
            return null;
        }
    }
}
