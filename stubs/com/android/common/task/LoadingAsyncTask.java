// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.common.widget.LoadingView;

/**
 * An AsyncTask that shows a loading view while it runs (when one is set) and hands its result to
 * onResult on the main thread.
 */
public abstract class LoadingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected final Context context;
    private LoadingView loadingView;

    public LoadingAsyncTask(Context context) {
        this.context = context;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    protected void onResult(Result result) {
    }

    @Override
    protected void onPreExecute() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        onResult(result);
    }

    @Override
    protected void onCancelled() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }
}
