package com.dravavio.tool.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to and from objects, on one shared Gson.
 */
public class JsonConverter {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        return GSON.fromJson(json, clz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Parses a JSON array whose elements are of clz.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clz).getType());
    }
}
