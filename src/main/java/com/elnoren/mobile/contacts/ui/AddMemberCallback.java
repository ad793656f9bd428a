/*
 * Runs the add-member request's callback for AddPersonGroupMemberActivity. It shows the activity's
 * loading view before the task and hides it afterward. A result code of 1 finishes the activity
 * with RESULT_OK. Any other code shows a toast with the server's message or a fixed fallback text.
 * A null result only hides the loading view.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.view.View;

import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.task.TaskCallback;

class AddMemberCallback implements TaskCallback {
    /**
     * The activity's loadingView is read directly in both callbacks, so it must already be bound
     * when the task starts.
     */
    final AddPersonGroupMemberActivity activity;

    AddMemberCallback(AddPersonGroupMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateProgress(Object progress) {

    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        if (result != null) {
            TDataList ret = (TDataList) result;
            if (ret.getResult() == 1) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                String error = ret.getErrorMsg();
                if (StringUtils.isEmpty(error)) {
                    error = ret.getErrorMsg();
                }
                if (StringUtils.isEmpty(error)) {
                    error = "抱歉，添加个人失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showToast(activity, error);
            }
        }

    }
}
