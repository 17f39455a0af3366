/*
 * Turns JSON text into an object of any given Type, using one shared Gson instance.
 */
package com.jaldabex.xuetianxia.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to beans through Gson.
 */
public class JSONUtil {

    private static final Gson GSON = new Gson();

    public static <T> T jsonStrToObject(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
