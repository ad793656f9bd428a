/*
 * Creates a folder under the activity's lesson on a background thread, using the first string
 * parameter as the name. The save button is disabled and a progress view shown while the request
 * runs. The result either closes the activity or toasts the server's message.
 */
package com.elnoren.mobile.resource.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.FanyaApi;
import com.fanzhou.util.ToastUtils;

class CreateFolderTask extends AsyncTask<String, Integer, ApiResult> {
    final CreateFolderActivity activity;

    CreateFolderTask(CreateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(String... params) {
        return createFolder(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onCreateResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.saveButton.setEnabled(false);
        activity.progressView.setVisibility(View.VISIBLE);
    }


    protected ApiResult createFolder(String... params) {
        // Only params[0] is read, so execute must be given at least one string or this throws.
        return FanyaApi.createGroup(activity, activity.lesson.id, params[0]);
    }

    protected void onCreateResult(ApiResult result) {
        super.onPostExecute(result);
        activity.saveButton.setEnabled(true);
        activity.progressView.setVisibility(View.GONE);
        if (result.success) {
            activity.finish();
        } else {
            ToastUtils.show(activity, result.message);
        }
    }

};
