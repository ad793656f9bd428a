/*
 * Callers set the form pairs, then call start with the URL array; only urls[0] is posted.
 * onPreExecute and onPostExecute forward to the inherited listener when one is set, and the
 * listener gets null on failure.
 */
package com.elnoren.mobile.webapp;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts form values to the URL given to start, off the main thread, and hands the server's answer
 * (null when the request failed) to the listener.
 */
public class WebUploadRequest extends MyAsyncTask<String, Void, String> {

    /**
     * Defaults to an empty list, so a request that never calls setParams still posts. setParams
     * replaces the list reference itself rather than copying it.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public void start(String[] urls) {
        // Runs on the thread pool executor, so several uploads can run side by side.
        executeOnExecutor(THREAD_POOL_EXECUTOR, urls);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        return HttpRequestUtils.post(urls[0], params);
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
