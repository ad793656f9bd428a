// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

import android.os.AsyncTask;

/** An AsyncTask that holds a TaskCallback for its subclasses to report to. */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected TaskCallback listener;

    public TaskCallback getListener() {
        return listener;
    }

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    public void setTaskCallback(TaskCallback listener) {
        this.listener = listener;
    }
}
