/*
 * Runs one HTTP request off the main thread and hands the reply to a TaskCallback as a parsed
 * TMsg. The first execute argument is the URL, and an optional second argument is a List passed to
 * HttpRequestUtils.request. The raw string returned by doInBackground is parsed on the main thread
 * in onPostExecute. A callback set before execute receives onPreExecute, progress and the result;
 * without one the task still runs and only logs the reply.
 */
package com.elnoren.mobile.notify;

import android.os.AsyncTask;

import com.elnoren.video.util.LogUtils;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class NoticeRequestTask extends AsyncTask<Object, Integer, String> {
    private TaskCallback callback = null;

    protected String fetch(Object... strings) {
        // The URL comes from toString on the first argument. Any argument after the second is
        // ignored.
        String url = strings[0].toString();
        String result;
        if (strings.length == 1) {
            result = HttpRequestUtils.request(url);
        } else {
            result = HttpRequestUtils.request(url, (List) strings[1]);
        }
        return result;
    }

    protected void reportProgress(Integer... values) {
        if (callback != null) {
            callback.onUpdateProgress(values[0]);
        }
    }

    protected void handleResponse(String value) {
        // Builds the type handed to Gson from TMsg.class with no type arguments.
        Type type = parameterizedTypeOf(TMsg.class);
        TMsg msg = (TMsg) JsonHelper.getInstance().fromJson(value, type);
        if (callback != null) {
            callback.onPostExecute(msg);
        }
        if (StringUtil.isEmpty(value))
            LogUtils.log("");
        else
            LogUtils.log(value);
    }

    @Override
    protected String doInBackground(Object[] params) {
        return fetch(params);
    }

    @Override
    protected void onPostExecute(String value) {
        handleResponse(value);
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        reportProgress(values);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    static ParameterizedType parameterizedTypeOf(final Class container, Type... parameters)
    {
        return new ParameterizedTypeImpl(parameters, container);
    }

}
