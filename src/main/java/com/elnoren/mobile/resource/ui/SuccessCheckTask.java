/*
 * Asks the server in the background whether an operation succeeded, reading the succ field of the
 * JSON reply.
 */
package com.elnoren.mobile.resource.ui;

import android.os.AsyncTask;

import com.elnoren.fanya.common.api.ApiUrls;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONObject;

class SuccessCheckTask extends AsyncTask<String, Integer, Boolean> {
    final MyAndFriendsSubDataFragment fragment;

    SuccessCheckTask(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Boolean doInBackground(String... values) {
        return requestSuccess(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSuccessResult(result);
    }

    protected Boolean requestSuccess(String... values) {
        // values[0] fills the format placeholder of the success URL; execute needs at least one
        // string.
        String targetUrl = String.format(ApiUrls.successUrl(), values[0]);
        try {
            String response = HttpRequestUtils.get(targetUrl);
            if (null != response) {
                JSONObject obj = new JSONObject(response);
                // A missing succ field gives false, as do a null response or any exception.
                return obj.optBoolean("succ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void onSuccessResult(Boolean result) {
        super.onPostExecute(result);
    }
};
