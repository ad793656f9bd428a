/*
 * Handles the result of creating a group from the modify-group screen. It shows progress while the
 * request runs and closes the activity on success. On failure it shows the server's error message
 * or a fallback toast. A null result only hides the progress bar.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class CreateGroupTaskCallback implements TaskCallback {
    final ModifyPersonGroupActivity activity;

    CreateGroupTaskCallback(ModifyPersonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.loadingText.setText("正在创建分组，请稍等...");
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        activity.progressBar.setVisibility(View.GONE);
        if (result != null) {
            TData data = (TData) result;
            if (data.getResult() == 1) {
                // Finishing without setResult means the caller gets no explicit result code.
                activity.finish();
            } else {
                String tip = data.getErrorMsg();
                if (StringUtils.isEmpty(tip)) {
                    tip = "抱歉，获取分组列表失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showText(activity, tip);
            }
        }
    }

    @Override
    public void onUpdateProgress(Object result) {

    }
}
