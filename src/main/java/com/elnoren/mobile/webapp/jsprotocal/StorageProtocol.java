/*
 * All pages share one private preferences file, so a key written by one page is visible to every
 * other page. "type" picks the action, and any other type does nothing. Only "get" replies. A
 * missing key is used as "".
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

/**
 * 本地存储: keeps a page's values on the device. {"type": "set", "key", "value"} stores,
 * {"type": "get", "key"} answers {"key", "value"} ("" when absent), {"type": "remove", "key"}
 * forgets.
 */
public class StorageProtocol extends JsProtocolBase {

    /**
     * The one preferences file behind every page's set, get and remove.
     */
    private static final String PREFS_NAME = "webapp_storage";

    public StorageProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_STORAGE";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String type = json.optString("type");
            String key = json.optString("key");
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if ("set".equals(type)) {
                // apply writes to disk later but updates the in-memory copy at once, so a
                // following "get" already sees the new value. A missing "value" is stored as "".
                prefs.edit().putString(key, json.optString("value")).apply();
            } else if ("remove".equals(type)) {
                prefs.edit().remove(key).apply();
            } else if ("get".equals(type)) {
                JSONObject reply = new JSONObject();
                reply.put("key", key);
                // An absent key answers "", which the page can't tell apart from a stored empty
                // string.
                reply.put("value", prefs.getString(key, ""));
                replyToBridge(reply.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
