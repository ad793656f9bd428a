/*
 * Callback for the friend validation request: it shows the progress bar first. Afterwards it
 * resets mode to 0, hides the progress bar, and sets RESULT_OK on success or toasts the error,
 * with 操作失败 as the fallback text. It then finishes the activity in either case.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

class FriendValidateCallback implements TaskCallback {

    final ValidateFriendActivity activity;

    FriendValidateCallback(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateProgress(Object messge) {
    }

    @Override
    public void onPostExecute(Object result) {
        // mode goes back to 0, the value the dismiss listeners treat as no action taken.
        activity.mode = 0;
        activity.progressBar.setVisibility(View.GONE);
        TDataList<Object> tDataList = (TDataList<Object>) result;
        // Only a result of 1 counts as success.
        if (tDataList.getResult() == 1) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            String error = tDataList.getErrorMsg();
            error = TextUtils.isEmpty(error) ? "操作失败" : error;
            ToastUtils.show(activity, error);
        }
        activity.finish();
    }
}
