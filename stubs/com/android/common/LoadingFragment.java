// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.android.common.widget.LoadingView;

/**
 * A fragment whose content loads in the background with its loadingView shown: loadInBackground,
 * then onLoadFinished; a null result shows the failed state, and a tap on it loads again.
 */
public abstract class LoadingFragment extends Fragment implements LoadingView.OnRetryListener {
    protected LoadingView loadingView;
    private boolean loading;

    protected abstract Object loadInBackground();

    protected abstract void onLoadFinished(Object data);

    public boolean isLoading() {
        return loading;
    }

    public void startLoad() {
        if (loading) {
            return;
        }
        loading = true;
        if (loadingView != null) {
            loadingView.setOnRetryListener(this);
            loadingView.showLoading();
        }
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return loadInBackground();
            }

            @Override
            protected void onPostExecute(Object data) {
                loading = false;
                if (!isAdded()) {
                    return;
                }
                if (loadingView != null) {
                    if (data == null) {
                        loadingView.showLoadFailed(true, null);
                    } else {
                        loadingView.hideLoading();
                    }
                }
                if (data != null) {
                    onLoadFinished(data);
                }
            }
        }.execute();
    }

    @Override
    public void onRetry() {
        startLoad();
    }
}
