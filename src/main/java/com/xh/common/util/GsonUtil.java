/*
 * Wraps one shared Gson instance. Note that fromJson takes the target class first and the JSON
 * text second.
 */
package com.xh.common.util;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson sGson = new Gson();

    public static String toJsonStr(Object object) {
        return sGson.toJson(object);
    }

    public static <T> T fromJson(Class<T> clazz, String json) {
        return sGson.fromJson(json, clazz);
    }
}
