// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common;

import android.os.AsyncTask;

/**
 * A screen that loads its content in the background: loadInBackground(taskId), then
 * onLoadComplete(taskId, result). Each load has its own task id, counting up.
 */
public abstract class LoadActivity extends BaseActivity {
    private int lastTaskId;
    private boolean loading;

    protected abstract Object loadInBackground(int taskId);

    protected abstract void onLoadComplete(int taskId, Object result);

    public boolean isLoading() {
        return loading;
    }

    public void load() {
        reload(true);
    }

    /** Loads again; force starts even while a load runs (that load's result is then dropped). */
    public void reload(boolean force) {
        if (loading && !force) {
            return;
        }
        loading = true;
        final int taskId = ++lastTaskId;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return loadInBackground(taskId);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (taskId != lastTaskId) {
                    return;
                }
                loading = false;
                if (!isFinishing()) {
                    onLoadComplete(taskId, result);
                }
            }
        }.execute();
    }
}
