/*
 * Makes a background GET to the URL built from ApiUrls.successUrl() with the first id formatted
 * into it, and returns the response's "succ" flag as the task result.
 */
package com.elnoren.mobile.resource.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONObject;

/**
 * Asks the course server about the class of a course opened from the folder (its succ flag).
 */
class ClazzDetailTask extends AsyncTask<String, Integer, Boolean> {
    final FolderShelfFragment fragment;

    ClazzDetailTask(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(String... ids) {
        try {
            // Reaching past an empty ids array throws here and is caught, so no id, a null
            // response, a network or JSON error, or a missing flag all give false.
            String response = HttpRequestUtils.get(String.format(ApiUrls.successUrl(), ids[0]));
            if (response != null) {
                return new JSONObject(response).optBoolean("succ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
