/*
 * Converts between JSON and objects through one shared Gson instance; parseJSON and fromJson
 * behave identically.
 */
package com.bradevik.yym.yeyingmei2.utils;

import com.google.gson.Gson;

/**
 * JSON 解析
 */
public class JSONUtils {
    /**
     * Gson instances can be shared across threads, so one serves every call.
     */
    private static final Gson gson = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
