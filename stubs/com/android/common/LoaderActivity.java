// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common;

import android.os.AsyncTask;

/** A screen that loads its content in the background: loadInBackground(id), then onLoadFinished(id, data). */
public abstract class LoaderActivity extends BaseActivity {
    private int lastId;

    protected abstract Object loadInBackground(int id);

    protected abstract void onLoadFinished(int id, Object data);

    /** Starts a load; a result of an older load that comes in after it is dropped. */
    public void startLoading() {
        final int id = ++lastId;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return loadInBackground(id);
            }

            @Override
            protected void onPostExecute(Object data) {
                if (id == lastId && !isFinishing()) {
                    onLoadFinished(id, data);
                }
            }
        }.execute();
    }
}
