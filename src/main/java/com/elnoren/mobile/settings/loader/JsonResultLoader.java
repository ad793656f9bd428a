package com.elnoren.mobile.settings.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.util.HttpRequestUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Loads the URL of its arguments ("url" or "apiUrl") off the main thread and reads the JSON answer
 * as the result class; a failed request or an unreadable answer gives the class's "failed" value.
 */
abstract class JsonResultLoader<T> extends AsyncTaskLoader<T> {

    private final Bundle args;
    private final Class<T> resultClass;
    private T data;

    JsonResultLoader(Context context, Bundle args, Class<T> resultClass) {
        super(context);
        this.args = args;
        this.resultClass = resultClass;
    }

    /** The result when no answer could be read. */
    abstract T failed(String errorMsg);

    @Override
    public T loadInBackground() {
        String url = args == null ? null : args.getString("url", args.getString("apiUrl"));
        String json = url == null ? null : request(url);
        if (json == null) {
            return failed("网络异常，请稍后重试");
        }
        try {
            T result = new Gson().fromJson(json, resultClass);
            return result == null ? failed("加载失败") : result;
        } catch (JsonSyntaxException e) {
            return failed("加载失败");
        }
    }

    /** The answer at the URL, or null when the request fails: a GET. */
    String request(String url) {
        return HttpRequestUtils.get(url);
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(T result) {
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        data = null;
    }
}
