// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import org.json.JSONObject;

public class JsonUtil {
    /** The value of key as text; empty when json lacks it or it is null. */
    public static String getString(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }
}
