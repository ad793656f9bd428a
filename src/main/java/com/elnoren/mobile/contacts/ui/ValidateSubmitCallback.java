/*
 * Callback for the contact deletion started by ValidateSubmitListener. It shows the activity's
 * progress bar first. Afterwards it resets mode to 0, hides the progress bar, and sets RESULT_OK
 * on success or toasts the error, with a default text when empty. It then finishes the activity
 * either way.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

class ValidateSubmitCallback implements TaskCallback {

    final ValidateSubmitListener owner;

    ValidateSubmitCallback(ValidateSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateProgress(Object messge) {
    }

    @Override
    public void onPostExecute(Object result) {
        owner.activity.mode = 0;
        owner.activity.progressBar.setVisibility(View.GONE);
        TData<Object> tData = (TData<Object>) result;
        // Only a result of 1 counts as success; every other value is handled as a failure.
        if (tData.getResult() == 1) {
            owner.activity.setResult(Activity.RESULT_OK);
        } else {
            String error = tData.getErrorMsg();
            error = TextUtils.isEmpty(error) ? "操作失败" : error;
            ToastUtils.show(owner.activity, error);
        }
        owner.activity.finish();
    }
}
