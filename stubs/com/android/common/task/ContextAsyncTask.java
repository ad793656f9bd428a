// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

/** An AsyncTask that keeps a context: startTask runs runTask in the background, then onTaskFinished. */
public abstract class ContextAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected final Context context;

    public ContextAsyncTask(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @SafeVarargs
    public final void startTask(Params... params) {
        execute(params);
    }

    @SuppressWarnings("unchecked")
    protected abstract Result runTask(Params... params);

    protected void onTaskFinished(Result result) {
    }

    @Override
    protected Result doInBackground(Params... params) {
        return runTask(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        onTaskFinished(result);
    }
}
