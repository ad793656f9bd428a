/*
 * Fetches the first URL through HttpRequestUtils.get in the background, parses the body with
 * TParser into a TData, and forwards the pre- and post-execute events to the listener from
 * getListener when one is present. Set the callback before starting, since onPreExecute runs
 * during execute and skips a missing listener.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TParser;
import com.fanzhou.util.HttpRequestUtils;

/**
 * Sends a praise (or takes one back) at the URL given to start, and hands the server's answer, a
 * TData, to the callback on the main thread.
 */
public class PraiseTask extends MyAsyncTask<String, Void, TData<Object>> {

    private final Context context;

    public PraiseTask(Context context) {
        // Keeps the application context, so a running task holds no Activity.
        this.context = context.getApplicationContext();
    }

    public void setCallback(TaskCallback callback) {
        setTaskCallback(callback);
    }

    public void setTaskListener(TaskCallback callback) {
        setTaskCallback(callback);
    }

    public void start(String... urls) {
        execute(urls);
    }

    public void startTask(String... urls) {
        execute(urls);
    }

    @Override
    protected void onPreExecute() {
        if (getListener() != null) {
            getListener().onPreExecute();
        }
    }

    @Override
    protected TData<Object> doInBackground(String... urls) {
        // Only the first URL is fetched; any others are ignored.
        return TParser.data(context, HttpRequestUtils.get(urls[0]), Object.class);
    }

    @Override
    protected void onPostExecute(TData<Object> result) {
        if (getListener() != null) {
            getListener().onPostExecute(result);
        }
    }
}
