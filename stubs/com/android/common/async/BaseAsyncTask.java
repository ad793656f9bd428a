// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.async;

import android.os.AsyncTask;

/**
 * A reusable background task: checkBeforeExecute must answer true for a run; doInBackground runs
 * on a worker thread and onPostExecute on the main thread.
 */
public abstract class BaseAsyncTask {
    private volatile boolean running;

    protected boolean checkBeforeExecute() {
        return true;
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }

    /** Whether a run has started and its result is not delivered yet. */
    public boolean isRunning() {
        return running;
    }

    public void execute(final Object... params) {
        if (!checkBeforeExecute()) {
            return;
        }
        running = true;
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... ignored) {
                return BaseAsyncTask.this.doInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                running = false;
                BaseAsyncTask.this.onPostExecute(result);
            }
        }.execute();
    }
}
