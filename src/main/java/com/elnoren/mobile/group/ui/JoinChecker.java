/*
 * Starts joining a group. When the group's isCheck flag is 1, it opens a JoinRequestPopup where
 * the user writes a request. Otherwise it asks the server directly through a DepDataLoader under
 * the caller's loader id, and CheckLoaderCallbacks reports the result to an optional
 * JoinCheckCallback. A callback set after startCheck misses onCheckStart.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

public class JoinChecker {
    private Activity activity;
    private Group group;
    private JoinCheckCallback callback;
    private LoaderManager loaderManager;
    private int loaderId;

    public static JoinChecker newInstance(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        return new JoinChecker(activity, group, loaderManager, loaderId);
    }

    private JoinChecker(Activity activity, Group group, LoaderManager loaderManager, int loaderId) {
        this.activity = activity;
        this.loaderManager = loaderManager;
        this.loaderId = loaderId;
        this.group = group;
    }

    public void showJoinRequest(View view, JoinRequestPopup.JoinRequestCallback callback) {
        // A value of 1 opens the request popup and hands the caller's callback to it; any other
        // value goes straight to the server check.
        if (group.getIsCheck() == 1) {
            new JoinRequestPopup(activity, group, loaderManager, loaderId).show(view,
                    callback);
        } else {
            startCheck();
        }
    }

    public void startCheck() {
        // Destroys any loader already under this id first, so initLoader creates a fresh loader
        // for this request instead of reusing an old one and its cached result.
        loaderManager.destroyLoader(loaderId);

        if (callback != null) {
            callback.onCheckStart();
        }

        Bundle args = new Bundle();
        args.putString("url", UrlBuilder.joinCircleTypeUrl(UrlBuilder.currentUserId(activity), group.getId()));
        loaderManager.initLoader(loaderId, args, new CheckLoaderCallbacks());
    }

    public void setCallback(JoinCheckCallback callback) {
        this.callback = callback;
    }

    public interface JoinCheckCallback {
        void onCheckStart();
        void onResult(TData<String> requestData);
        void onError(String message);
        void onCheckFinished();
        void onCheckPassed();
    }

    private class CheckLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // Only this checker's own id gets a loader; any other id gets null.
            if (id == loaderId) {
                return new DepDataLoader<>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleResult((Loader<TData<String>>) loader, (TData<String>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            // The loader is destroyed as soon as its result arrives, so a later startCheck begins
            // fresh.
            loaderManager.destroyLoader(loaderId);

            if (callback != null)
                callback.onCheckFinished();

            // Callbacks fire in this order: onCheckFinished; then onCheckPassed for a result of 1,
            // or onError with the server's message otherwise; then onResult with the raw data.
            if (result.getResult() == 1) {
                if (callback != null)
                    callback.onCheckPassed();
            } else {
                if (callback != null)
                    callback.onError(result.getErrorMsg());
            }

            if (callback != null)
                callback.onResult(result);
        }
    }
}
