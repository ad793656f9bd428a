package com.elnoren.mobile.group.ui;

import android.os.Handler;
import android.os.Looper;

import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request of the group screens, sent off the main thread: a GET, or a POST of a form or
 * multipart body. The answer, {"result":1,"msg":...,"data":...} or {"result":0,"errorMsg":...},
 * comes back on the main thread.
 */
class GroupRequest {

    /** The answer: ok with the message and data, or not ok with the error (or "网络异常"). */
    interface Callback {
        void onResult(boolean ok, String message, JSONObject answer);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private GroupRequest() {
    }

    static void get(String url, Callback callback) {
        send(url, null, callback);
    }

    static void post(String url, HttpEntity body, Callback callback) {
        send(url, body, callback);
    }

    private static void send(final String url, final HttpEntity body, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = body == null ? HttpRequestUtils.get(url) : HttpRequestUtils.post(url, body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONObject answer = null;
                try {
                    answer = text == null ? null : new JSONObject(text);
                } catch (Exception e) {
                    answer = null;
                }
                final JSONObject json = answer;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (json == null) {
                            callback.onResult(false, "网络异常，请稍后再试", null);
                        } else if (json.optInt("result") == 1) {
                            callback.onResult(true, json.optString("msg"), json);
                        } else {
                            String error = json.optString("errorMsg");
                            callback.onResult(false, error.length() == 0 ? "操作失败" : error, json);
                        }
                    }
                });
            }
        });
    }
}
