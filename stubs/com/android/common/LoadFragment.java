// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

/**
 * A fragment that loads its content each time it resumes or is refreshed: loadInBackground, then
 * onLoadComplete.
 */
public abstract class LoadFragment extends Fragment {
    private boolean loading;

    protected abstract Object loadInBackground();

    protected abstract void onLoadComplete(Object result);

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    public void refreshFragment() {
        load();
    }

    public boolean isLoading() {
        return loading;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return loadInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                loading = false;
                if (isAdded()) {
                    onLoadComplete(result);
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
