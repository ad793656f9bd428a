package com.elnoren.mobile.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values from a chat group's description, which holds either a JSON object or
 * "key=value" pairs separated by '&', ';' or ','.
 */
public class GroupDescParser {

    public static String getValue(String description, String key) {
        if (description == null || key == null) {
            return null;
        }
        String text = description.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                return json.has(key) ? json.optString(key) : null;
            } catch (JSONException e) {
                return null;
            }
        }
        for (String pair : text.split("[&;,]")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }
}
