/*
 * Runs off the main thread: a blocking GET of url, a JSON check of the body, then a post to
 * manager.handler so the callback runs on that handler's thread.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONObject;

/**
 * Asks the server whether the user has elective courses ({"result":1,"data":true}) and tells the
 * callback on the main thread.
 */
class LoadChannelsRunnable implements Runnable {
    final ResourceManager2 manager;
    final String url;
    final ResourceManager2.BooleanCallback callback;

    LoadChannelsRunnable(ResourceManager2 manager, String url, ResourceManager2.BooleanCallback callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays false on a null body, a parse failure or any other exception, so the callback
        // always gets an answer.
        boolean value = false;
        try {
            String body = HttpRequestUtils.get(url);
            if (body != null) {
                JSONObject json = new JSONObject(body);
                // Both conditions must hold: {"result":1,"data":false} and
                // {"result":0,"data":true} both give false.
                value = json.optInt("result") == 1 && json.optBoolean("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local so that the posted Runnable can capture it.
        final boolean answer = value;
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(answer);
                }
            }
        });
    }
}
