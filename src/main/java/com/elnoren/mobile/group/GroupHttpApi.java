/*
 * Turns raw response text into a Response: toJson rejects empty or non-JSON text, then each public
 * method maps result and msg or errorMsg onto it. Null and a Response with result false mean
 * different things. Null is a body that could not be read; false is a readable answer that reports
 * failure.
 */
package com.elnoren.mobile.group;

import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group requests whose answers carry their payload in "msg": {"result": 1, "msg": payload} on
 * success, {"result": 0, "errorMsg": text} on failure.
 */
public class GroupHttpApi {

    private GroupHttpApi() {
    }

    /** Fetches a group; null when the answer cannot be had or read. */
    public static Response<Group> requestGroup(String url) {
        String body = HttpRequestUtils.get(url);
        JSONObject object = toJson(body);
        if (object == null) {
            return null;
        }
        Response<Group> response = new Response<>();
        // Any nonzero result counts as success, so 2 counts like 1; a missing result reads as 0,
        // which means failure.
        response.setResult(object.optInt("result") != 0);
        if (response.isResult()) {
            try {
                response.setData(JsonListParser.parseObject(object.optString("msg"), Group.class));
            } catch (JSONException e) {
                // A msg that does not parse as a Group gives null, the same as an unreadable body,
                // not a failed Response.
                return null;
            }
        } else {
            response.setMsg(object.optString("errorMsg"));
        }
        return response;
    }

    /** Reads an answer, its payload kept as text; null when it is not JSON. */
    public static Response<String> parseResponse(String body) {
        JSONObject object = toJson(body);
        if (object == null) {
            return null;
        }
        Response<String> response = new Response<>();
        response.setResult(object.optInt("result") != 0);
        if (response.isResult()) {
            // On success msg becomes both data and msg, so either getter yields the payload text.
            response.setData(object.optString("msg"));
            response.setMsg(object.optString("msg"));
        } else {
            response.setMsg(object.optString("errorMsg"));
        }
        return response;
    }

    private static JSONObject toJson(String body) {
        // An empty body is treated like a body that is not JSON.
        if (StringUtils.isEmpty(body)) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }
}
