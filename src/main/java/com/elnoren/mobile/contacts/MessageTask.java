/*
 * Runs a general background HTTP call. The first parameter is a URL and an optional second one a
 * List for a POST. The response text is parsed into a TMsg with a String payload and passed to the
 * callback on the main thread, and start and progress go to the same callback.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import com.elnoren.video.util.LogUtils;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class MessageTask extends AsyncTask {
    /**
     * Stays null until setCallback is called, which must happen before execution for the start to
     * be reported.
     */
    private TaskCallback callback=null;
    @Override
    protected Object doInBackground(Object[] objects) {
        return loadInBackground(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String)result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }

    @Override
    protected void onPreExecute() {
        if(callback!=null) {
            callback.onPreExecute();
        }
    }


    /**
     * 网络访问操作
     */
    protected String loadInBackground(Object... objects) {
        // Any object works as the URL, because only toString is used.
        String url = objects[0].toString();
        // Exactly one parameter selects GET; two or more select POST with objects[1] as a List,
        // and any later parameters are ignored.
        return objects.length == 1 ?
                HttpRequestUtils.get(url)
                : HttpRequestUtils.post(url, (List) objects[1]);
    }

    /**
     * 进度报告操作
     */
    protected void reportProgress(Integer... values) {
        if (callback != null) {
            // Only the first progress value is forwarded.
            callback.onUpdateProgress(values[0]);
        }
    }

    /**
     * 进行解析的方法，协议task默认使用TMsg对网络结果进行解析。
     */
    protected void handleResult(String response) {
        // Builds the type TMsg<String> at run time so JsonHelper can parse the generic payload.
        ParameterizedType type = parameterizedType(TMsg.class, String.class);
        TMsg msg = (TMsg) JsonHelper.getInstance().fromJson(response, type);
        // The callback gets the parsed message before the raw response is logged.
        if (callback != null)
            callback.onPostExecute(msg);
        if (StringUtils.isEmpty(response)) {
            LogUtils.print("结果异常");
        } else {
            LogUtils.print(response);
        }
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    /**
     * 动态创建范型
     */
    static ParameterizedType parameterizedType(final Class raw, final Type... args) {
        // The type arguments go before the raw class in this constructor call.
        return new ParameterizedTypeImpl2(args, raw);
    }
    /**
     * 事件回调接口
     */
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }
}
