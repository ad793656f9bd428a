// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.common;

import com.google.gson.Gson;

/** The shared Gson (see JsonHelper). */
public class JsonUtil {

    public static Gson getInstance() {
        return JsonHelper.getGson();
    }
}
