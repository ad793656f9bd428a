/*
 * AsyncTask that performs an HTTP GET on a background thread and relays each lifecycle step to an
 * optional TaskCallback; the protected hooks hold the work so subclasses can override them.
 */
package com.elnoren.mobile.note;

import android.os.AsyncTask;

import com.elnoren.http.util.HttpUtils;
import com.elnoren.video.util.LogUtils;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.TextChecker;

public class HttpRequestTask
        extends
        AsyncTask<String, Integer, String> {
    private TaskCallback taskListener = null;

    @Override
    protected String doInBackground(String... params) {
        return this.doHttpRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
        this.deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        this.updateProgress(progress);
    }

    @Override
    protected void onPreExecute() {

        if (taskListener != null) taskListener.onPreExecute();
    }

    /**
     * Only params[0] is used as the URL; calling execute with no arguments throws
     * ArrayIndexOutOfBoundsException here.
     */
    protected String doHttpRequest(String... params) {
        return HttpUtils.get(params[0]);
    }

    protected void updateProgress(Integer... progress) {
        if (taskListener != null) taskListener.onUpdateProgress(progress[0]);
    }

    /**
     * The callback gets the result first, even when blank; afterwards a blank result logs a fixed
     * error text and any other result is logged in full.
     */
    protected void deliverResult(String result) {
        if (taskListener != null) taskListener.onPostExecute(result);
        if (TextChecker.isBlank(result)) {
            LogUtils.log("结果异常");
        } else {
            LogUtils.log(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * @param taskListener the taskListener to set
     */
    public void setTaskListener(TaskCallback taskListener) {
        this.taskListener = taskListener;
    }

}
