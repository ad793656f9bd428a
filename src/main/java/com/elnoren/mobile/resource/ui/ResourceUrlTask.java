/*
 * Wraps one loader request: start puts the URL in the args under "apiUrl" and restarts the loader
 * with this object as callbacks, onCreateLoader builds a DataLoader from those args, and
 * onLoadFinished destroys the loader before passing the Result on. A callback set after the load
 * ends misses the result.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

/**
 * Fetches a resource's address from the server through the fragment's loaders and hands the
 * answer to its callback.
 */
class ResourceUrlTask implements LoaderManager.LoaderCallbacks<Result> {
    /**
     * Every instance shares this id, so a second start on the same LoaderManager replaces the
     * running request.
     */
    private static final int LOADER_ID = 0xFE10;

    interface Callback {
        void onLoaded(Result result);
    }

    private final Context context;
    private final LoaderManager loaderManager;
    private final String url;
    private Callback callback;

    ResourceUrlTask(Context context, LoaderManager loaderManager, String url) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.url = url;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void start() {
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.restartLoader(LOADER_ID, args, this);
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        return new DataLoader(context, args);
    }

    @Override
    public void onLoadFinished(Loader<Result> loader, Result result) {
        // Destroyed first, so a later re-init of the loader does not deliver this cached result a
        // second time.
        loaderManager.destroyLoader(LOADER_ID);
        if (callback != null) {
            callback.onLoaded(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }
}
