// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.task;

import android.os.AsyncTask;

/**
 * A reusable background task: execute runs onPreExecute on the calling thread and, when it
 * answers true, doInBackground on a worker thread, then onPostExecute on the main thread.
 */
public abstract class BaseTask {
    private volatile boolean running;
    private AsyncTask<Object, Void, Object> current;

    /** Answers whether the task may start; false skips the run. */
    protected boolean onPreExecute() {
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
        if (!onPreExecute()) {
            return;
        }
        running = true;
        current = new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... ignored) {
                return BaseTask.this.doInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                running = false;
                BaseTask.this.onPostExecute(result);
            }

            @Override
            protected void onCancelled(Object result) {
                running = false;
            }
        };
        current.execute();
    }

    public void cancel(boolean mayInterruptIfRunning) {
        if (current != null) {
            current.cancel(mayInterruptIfRunning);
        }
    }
}
