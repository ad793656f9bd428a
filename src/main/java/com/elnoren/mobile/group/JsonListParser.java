/*
 * Static Gson helpers that read JSON into a typed list or one object, rethrowing
 * JsonParseException as org.json's JSONException so callers handle one checked type.
 */
package com.elnoren.mobile.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads JSON arrays and objects into beans; malformed JSON is a JSONException.
 */
public class JsonListParser {

    private static final Gson GSON = new Gson();

    private JsonListParser() {
    }

    /** The items of a JSON array; an empty text gives an empty list. */
    public static <T> List<T> parseList(String json, Class<T> clazz) throws JSONException {
        // Null or blank text returns an empty list without calling Gson.
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            // Builds the List<clazz> type at runtime, since T is known only through clazz.
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            // Guards against Gson returning null, so a successful parse never returns null.
            return list == null ? new ArrayList<T>() : list;
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static <T> List<T> parse(String json, Class<T> clazz) throws JSONException {
        return parseList(json, clazz);
    }

    /**
     * There is no blank-text guard here, so the result can be null.
     */
    public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
