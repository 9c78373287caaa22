/*
 * Parses JSON into a given class with one shared Gson, which may be used from several threads at
 * once.
 */
package com.cw.super_.common.base;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
