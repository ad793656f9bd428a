// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.common.widget.LoadingView;

/**
 * A reusable load: startLoad runs onPreLoad (it shows the loading view) and, when that answers
 * true, runInBackground on a worker thread; then the loading view is hidden and onResult gets
 * the result on the main thread (by default onDataReady for a result, the failed view for none).
 */
public abstract class BaseLoadTask {
    protected final Context context;
    protected LoadingView loadingView;
    private volatile boolean running;

    public BaseLoadTask(Context context) {
        this.context = context;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public boolean isRunning() {
        return running;
    }

    protected boolean onPreLoad() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        return true;
    }

    protected abstract Object runInBackground(Object[] params);

    protected void onResult(Object result) {
        if (result != null) {
            onDataReady(result);
        } else {
            showLoadError();
        }
    }

    /** Shows on the loading view that the load failed; a tap retries. */
    protected void showLoadError() {
        if (loadingView != null) {
            loadingView.showLoadFailed(true, null);
        }
    }

    /** Shows on the loading view that there is no network; a tap retries. */
    protected void showNetworkError() {
        if (loadingView != null) {
            loadingView.showLoadFailed(true, "网络不可用，点击重试");
        }
    }

    protected void onDataReady(Object result) {
    }

    public void startLoad(final Object... params) {
        if (running || !onPreLoad()) {
            return;
        }
        running = true;
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... ignored) {
                return runInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                running = false;
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                onResult(result);
            }
        }.execute();
    }
}
