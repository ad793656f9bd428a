/*
 * Handles the result of moving a person to another group. It shows a loading message while the
 * request runs. On success it returns RESULT_OK and closes the screen so the caller can refresh.
 * On failure it toasts the server's error or a default message. A null result only hides the
 * loading view and keeps the screen open.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class MoveGroupTaskCallback implements TaskCallback {
    final MovePersonToPersonGroupActivity activity;

    MoveGroupTaskCallback(MovePersonToPersonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingTextView.setText("正在移动到分组，请稍等...");
    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        if (result != null) {
            TData data = (TData) result;
            if (data.getResult() == 1) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                String tip = data.getErrorMsg();
                if (StringUtils.isEmpty(tip)) {
                    tip = "抱歉，移动到分组失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showText(activity, tip);
            }
        }
    }

    @Override
    public void onUpdateProgress(Object result) {}
}
