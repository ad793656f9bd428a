// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Sends one request off the main thread, GET or (with params) a form POST, reads the answer into
 * a transfer object, and reports to its TaskCallback on the main thread: onPreExecute, then
 * onPostExecute with that object.
 */
abstract class RequestTask extends AsyncTask<String, Object, Object> {

    final Context context;
    final String url;
    final List<? extends NameValuePair> params;
    final Class<?> clazz;
    final TaskCallback callback;

    RequestTask(Context context, String url, List<? extends NameValuePair> params, Class<?> clazz, TaskCallback callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.clazz = clazz;
        this.callback = callback;
    }

    /** The answer's text, or null when the request fails. */
    String fetch() {
        if (url == null) {
            return null;
        }
        return params == null ? HttpRequestUtils.get(url) : HttpRequestUtils.post(url, params);
    }

    abstract Object parse(String body);

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(String... args) {
        return parse(fetch());
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (callback != null) {
            callback.onUpdateProgress(values != null && values.length == 1 ? values[0] : values);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
