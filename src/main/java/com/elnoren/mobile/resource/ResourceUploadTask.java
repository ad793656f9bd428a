/*
 * run builds a one-item JSON array from the resource's key, category, name, content and topsign.
 * It posts that array as multipart form data with the user's puid, uid and the folder cfid, then
 * reads the result. It always posts callback.onFinish to ResourceManager's handler. Because it
 * waits for the HTTP answer, it has to run off the main thread.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Adds one resource to the user's subscriptions on the server, in the folder cfid; the callback
 * hears on the main thread whether it worked, with the given success or failure message (or the
 * server's).
 */
class ResourceUploadTask implements Runnable {
    final ResourceManager manager;
    final Context context;
    final UserInfo user;
    final Resource resource;
    final ResourceManager.RefreshCallback callback;
    final String successMessage;
    final long cfid;
    final String failureMessage;

    ResourceUploadTask(ResourceManager manager, Context context, UserInfo user, Resource resource,
                       ResourceManager.RefreshCallback callback, String successMessage, long cfid, String failureMessage) {
        this.manager = manager;
        this.context = context;
        this.user = user;
        this.resource = resource;
        this.callback = callback;
        this.successMessage = successMessage;
        this.cfid = cfid;
        this.failureMessage = failureMessage;
    }

    @Override
    public void run() {
        // Failure with failureMessage is the default, kept when the body is empty or anything
        // throws.
        boolean success = false;
        String message = failureMessage;
        try {
            JSONObject item = new JSONObject();
            item.put("key", resource.getKey());
            item.put("cataid", resource.getCataid());
            item.put("cataName", resource.getCataName());
            item.put("content", resource.getContent());
            item.put("topsign", resource.getTopsign());
            MultipartEntity entity = new MultipartEntity();
            // A missing or empty puid is sent as an empty part rather than left out.
            entity.addPart("puid", new StringBody(StringUtils.isEmpty(user.getPuid()) ? "" : user.getPuid(), Charset.forName("UTF-8")));
            entity.addPart("uid", new StringBody(user.getId(), Charset.forName("UTF-8")));
            // A cfid of -1 is sent as the text "-1".
            entity.addPart("cfid", new StringBody(String.valueOf(cfid), Charset.forName("UTF-8")));
            entity.addPart("data", new StringBody(new JSONArray().put(item).toString(), Charset.forName("UTF-8")));
            String body = HttpRequestUtils.post(UrlBuilder.addSubscribeBatchUrl(), entity);
            if (!StringUtils.isEmpty(body)) {
                JSONObject json = new JSONObject(body);
                success = json.optInt("result") == 1;
                // On success the "msg" text is read but replaced by successMessage. On failure,
                // {"result":0,"errorMsg":"x"} gives false with "x", and {"result":0} gives false
                // with failureMessage.
                String msg = json.optString(success ? "msg" : "errorMsg");
                message = success ? successMessage : (StringUtils.isEmpty(msg) ? failureMessage : msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final boolean ok = success;
        final String info = message;
        // Posted whether or not the request worked, so the callback always hears exactly once.
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish(context, ok, info);
                }
            }
        });
    }
}
