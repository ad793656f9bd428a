// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common;

import android.support.v4.app.Fragment;

import com.android.common.task.BaseTask;

/** A fragment whose content loads in the background: loadInBackground, then onLoadResult. */
public abstract class BaseAsyncFragment extends Fragment {
    protected BaseTask loadTask;

    protected abstract Object loadInBackground();

    protected abstract void onLoadResult(Object result);

    protected void load() {
        load(true);
    }

    /** Loads; unless force, nothing starts while a load runs. */
    protected void load(boolean force) {
        if (!force && loadTask != null && loadTask.isRunning()) {
            return;
        }
        loadTask = new BaseTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return loadInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                if (isAdded()) {
                    onLoadResult(result);
                }
            }
        };
        loadTask.execute();
    }
}
