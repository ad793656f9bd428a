/*
 * Three static readers share one pattern: any RuntimeException, which includes Gson's parse
 * exceptions, is printed and turned into null, so every caller must null-check the result.
 * parseParams is a plain alias of parse.
 */
package com.elnoren.mobile.webapp;

import com.elnoren.document.Book;
import com.elnoren.mobile.fanya.ClazzInfo;
import com.fanzhou.common.JsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reads what a page sends over the JS bridge: the viewer parameters of a link to open or share
 * (JSON whose keys are WebViewerParams' fields), a book to shelve (Book's fields) and the classes
 * of a course ("clazzList", or a plain array). Malformed JSON gives null.
 */
public class WebViewerParamsParser {

    public static WebViewerParams parse(String json) {
        try {
            // Gson also returns null for a null or empty string, so null can mean either no data
            // or bad data.
            return JsonHelper.getGson().fromJson(json, WebViewerParams.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static WebViewerParams parseParams(String json) {
        return parse(json);
    }

    public static Book parseBook(String json) {
        try {
            return JsonHelper.getGson().fromJson(json, Book.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<ClazzInfo> parseClazzes(String json) {
        try {
            // Accepts either {"clazzList": [...]} or a bare array, because an object is replaced
            // by its "clazzList" member. For example, {"clazzList":[{...}]} gives the list;
            // {"other":1} makes get return null, so the method returns null; a bare number is not
            // an array, so it also returns null.
            JsonElement root = new JsonParser().parse(json);
            if (root.isJsonObject()) {
                JsonObject obj = root.getAsJsonObject();
                root = obj.get("clazzList");
            }
            if (root == null || !root.isJsonArray()) {
                return null;
            }
            return JsonHelper.getGson().fromJson(root, new TypeToken<ArrayList<ClazzInfo>>() {
            }.getType());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
