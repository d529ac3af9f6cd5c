/*
 * Lazily creates one shared instance that holds a single Gson, and parse maps JSON text onto the
 * given class.
 */
package com.valrovan.sdk.util;

import com.google.gson.Gson;

/**
 * JSON 解析（使用 Gson，可解析 JsonObject 字段）。
 */
public class GsonUtil {
    private static GsonUtil sInstance;
    private final Gson mGson = new Gson();

    public static synchronized GsonUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GsonUtil();
        }
        return sInstance;
    }

    /**
     * Returns null when json is null or empty; malformed JSON throws JsonSyntaxException.
     */
    public <T> T parse(Class<T> clazz, String json) {
        return mGson.fromJson(json, clazz);
    }
}
