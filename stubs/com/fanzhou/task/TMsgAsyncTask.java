// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.to.TMsg;
import com.fanzhou.to.TParser;
import com.fanzhou.util.HttpRequestUtils;

/**
 * GETs url off the main thread and reads the answer into a TMsg of the class (see TParser);
 * handleResult gets it on the main thread and hands it to the callback.
 */
public class TMsgAsyncTask extends AsyncTask<Object, Object, Object> {

    protected final Context context;
    protected final String url;
    protected final Class<?> clazz;
    protected final TaskCallback callback;

    public TMsgAsyncTask(Context context, String url, Class<?> clazz, TaskCallback callback) {
        this.context = context;
        this.url = url;
        this.clazz = clazz;
        this.callback = callback;
    }

    protected TMsg doRequest(String... params) {
        return TParser.msg(context, url == null ? null : HttpRequestUtils.get(url), clazz);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        String[] args = new String[params == null ? 0 : params.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = params[i] == null ? null : params[i].toString();
        }
        return doRequest(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((TMsg) result);
    }

    protected void handleResult(TMsg result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
