/*
 * Handles the result of creating a person group from the move-person screen. It shows a loading
 * message, and on success adds the new group to the activity's list so it can be picked at once.
 * On a server error it shows the error message, or a default message when the server sent none.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class CreateGroupInMoveTaskCallback implements TaskCallback {
    final MovePersonToPersonGroupActivity activity;

    CreateGroupInMoveTaskCallback(MovePersonToPersonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.loadingTextView.setText("正在创建分组，请稍等...");
    }

    @Override
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        // A null result only hides the loading view; no toast is shown.
        if (result != null) {
            TData data = (TData) result;
            if (data.getResult() == 1) {
                PersonGroup group = (PersonGroup) data.getData();
                // A success without a group object leaves the list unchanged.
                if (group != null) {
                    activity.personGroups.add(group);
                    activity.adapter.notifyDataSetChanged();
                }
            } else {
                String tip = data.getErrorMsg();
                if (StringUtils.isEmpty(tip)) {
                    tip = "抱歉，创建分组失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showText(activity.context, tip);
            }
        }
    }

    @Override
    public void onUpdateProgress(Object result) {}
}
