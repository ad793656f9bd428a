/*
 * Follows the same loader pattern as the address request but with its own id: execute reports
 * onStart and restarts the loader; onLoadFinished destroys it, decides, shows a refusal message,
 * then reports onFinish. Any failure counts as refusal.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Asks the server whether the user may open a resource of another user's shelf
 * (resource/checkResdataRights: {"result":1} allows it, {"result":0,"errorMsg":...} refuses, and
 * the message is shown), through the fragment's loaders.
 */
class RightsCheckTask implements LoaderManager.LoaderCallbacks<Result> {
    /**
     * Differs from ResourceUrlTask's id, so both requests can run on one LoaderManager without
     * replacing each other.
     */
    private static final int LOADER_ID = 0xFE11;

    interface RightsCallback {
        void onStart();

        void onFinish(boolean allowed);
    }

    private final Context context;
    private final LoaderManager loaderManager;
    private final String url;
    private RightsCallback callback;

    RightsCheckTask(Context context, LoaderManager loaderManager, String url) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.url = url;
    }

    void setCallback(RightsCallback callback) {
        this.callback = callback;
    }

    void execute() {
        if (callback != null) {
            // onStart runs before the request is queued, so a caller can show progress first.
            callback.onStart();
        }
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
        loaderManager.destroyLoader(LOADER_ID);
        // Starts false: a failed status, bad JSON or a missing result all deny.
        boolean allowed = false;
        String message = result.getMessage();
        if (result.getStatus() == 1) {
            try {
                JSONObject json = new JSONObject(result.getRawData());
                allowed = json.optInt("result") == 1;
                // Replaces the loader message even when errorMsg is absent; a parsed refusal
                // without errorMsg shows no toast, while unparsable JSON keeps the loader message.
                message = json.optString("errorMsg", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Allowed answers stay silent; a toast shows only for a refusal that has text.
        if (!allowed && !StringUtils.isEmpty(message)) {
            ToastUtils.showText(context, message);
        }
        if (callback != null) {
            callback.onFinish(allowed);
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }
}
