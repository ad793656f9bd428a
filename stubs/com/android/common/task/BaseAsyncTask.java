// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.task;

import android.os.AsyncTask;

/**
 * A reusable background task. Before a run, each of its checks (shouldExecute, canExecute,
 * canRun) must answer true; then doInBackground (by default doWork) runs on a worker thread and
 * onPostExecute (by default onResult) on the main thread. isParallel lets runs overlap with
 * other tasks' runs.
 */
public abstract class BaseAsyncTask {
    private volatile boolean running;
    private AsyncTask<Object, Void, Object> current;

    protected boolean shouldExecute() {
        return true;
    }

    protected boolean canExecute() {
        return true;
    }

    protected boolean canRun() {
        return true;
    }

    protected boolean isParallel() {
        return false;
    }

    protected Object doInBackground(Object[] params) {
        return doWork(params);
    }

    protected Object doWork(Object[] params) {
        return null;
    }

    protected void onPostExecute(Object result) {
        onResult(result);
    }

    protected void onResult(Object result) {
    }

    /** Whether a run has started and its result is not delivered yet. */
    public boolean isRunning() {
        return running;
    }

    public void execute(final Object... params) {
        if (!shouldExecute() || !canExecute() || !canRun()) {
            return;
        }
        running = true;
        current = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... ignored) {
                return BaseAsyncTask.this.doInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                running = false;
                BaseAsyncTask.this.onPostExecute(result);
            }

            @Override
            protected void onCancelled(Object result) {
                running = false;
            }
        };
        if (isParallel()) {
            current.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            current.execute();
        }
    }

    /** Runs the task as execute does. */
    public void start(Object... params) {
        execute(params);
    }

    public void cancel(boolean mayInterruptIfRunning) {
        if (current != null) {
            current.cancel(mayInterruptIfRunning);
        }
    }
}
