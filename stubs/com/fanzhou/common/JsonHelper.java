// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/** JSON to objects and back, with one shared Gson. */
public class JsonHelper {

    private static final Gson GSON = new Gson();
    private static final JsonHelper INSTANCE = new JsonHelper();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public static JsonHelper get() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return GSON;
    }

    public String toJson(Object src) {
        return GSON.toJson(src);
    }

    public String toJson(Object src, Type type) {
        return GSON.toJson(src, type);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public <T> T fromJson(JsonElement json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public <T> T fromJson(JsonElement json, Type type) {
        return GSON.fromJson(json, type);
    }

    public <T> T fromJsonType(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
