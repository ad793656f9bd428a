// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

/** A fragment whose content loads in the background: loadData, then onDataLoaded. */
public abstract class BaseLoadFragment extends Fragment {
    private boolean loading;

    protected abstract Object loadData();

    protected abstract void onDataLoaded(Object result);

    public boolean isLoading() {
        return loading;
    }

    public void startLoad() {
        if (loading) {
            return;
        }
        loading = true;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return loadData();
            }

            @Override
            protected void onPostExecute(Object result) {
                loading = false;
                if (isAdded()) {
                    onDataLoaded(result);
                }
            }
        }.execute();
    }

    /** Leaves this screen as the back key does: the fragment back stack first, then the activity. */
    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
