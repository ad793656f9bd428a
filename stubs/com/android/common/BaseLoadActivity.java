// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common;

import android.os.AsyncTask;

/** A screen that loads its content a page at a time: loadPage in the background, onPageLoaded after. */
public abstract class BaseLoadActivity extends BaseActivity {
    protected int curPage = 1;
    private boolean loading;

    protected abstract Object loadPage(int curPage);

    protected abstract void onPageLoaded(int curPage, Object result);

    public boolean isLoading() {
        return loading;
    }

    /** Loads the first page again. */
    public void startLoad() {
        curPage = 1;
        loadCurrentPage();
    }

    /** Loads the page after the last one loaded. */
    public void loadNextPage() {
        curPage++;
        loadCurrentPage();
    }

    private void loadCurrentPage() {
        if (loading) {
            return;
        }
        loading = true;
        final int page = curPage;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return loadPage(page);
            }

            @Override
            protected void onPostExecute(Object result) {
                loading = false;
                if (!isFinishing()) {
                    onPageLoaded(page, result);
                }
            }
        }.execute();
    }
}
