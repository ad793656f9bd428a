// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets a web page talk to the app: with(webView).register(callback) gives the page the object
 * "jsbridge", whose postMessage(text) and doWork(json) reach the callback on the main thread. (A
 * screen may give the same page its own "androidjsbridge" beside it.)
 */
public class WebJsBridge {
    public static final String NAME = "jsbridge";

    public interface Callback {
        void onMessage(String value, WebView webView);

        void doWork(JSONObject json, WebView webView);
    }

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebJsBridge(WebView webView) {
        this.webView = webView;
    }

    public static WebJsBridge with(WebView webView) {
        return new WebJsBridge(webView);
    }

    public WebJsBridge register(final Callback callback) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessage(value, webView);
                    }
                });
            }

            @JavascriptInterface
            public void doWork(final String json) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.doWork(new JSONObject(json), webView);
                        } catch (JSONException e) {
                            LogUtils.error("not a JSON object: " + json, e);
                        }
                    }
                });
            }
        }, NAME);
        return this;
    }
}
