/*
 * Task callback for creating a person group from the validate-friend screen. It shows the progress
 * bar with a loading message before the task and hides it afterwards. On success it inserts the
 * returned group at the top of the activity's group list and refreshes the adapter; on failure it
 * toasts the server's error, or a default message when that is empty.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class CreateGroupCallback implements TaskCallback {

    final CreateGroupClickListener owner;

    CreateGroupCallback(CreateGroupClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
        owner.activity.loadingText.setText("正在加载，请稍等...");
    }

    @Override
    public void onUpdateProgress(Object messge) {
    }

    @Override
    public void onPostExecute(Object result) {
        owner.activity.progressBar.setVisibility(View.GONE);
        // A null result only hides the progress bar; no toast is shown and the list is unchanged.
        if (result != null) {
            // The result is expected to be a TData of PersonGroup; a result of 1 means success,
            // anything else failure.
            TData<PersonGroup> tData = (TData<PersonGroup>) result;
            if (tData.getResult() == 1) {// success
                PersonGroup group = tData.getData();
                // A success response with no group data leaves the list untouched.
                if (group != null) {
                    //新分组置顶
                    owner.activity.personGroups.add(0, group);
                    owner.activity.groupAdapter.notifyDataSetChanged();
                }
            } else {// failed
                String errMsg = tData.getErrorMsg();
                errMsg = StringUtils.isEmpty(errMsg) ? "抱歉，创建分组失败~~(>_<)~~，请稍后再试"
                        : errMsg;
                ToastUtils.show(owner.activity, errMsg);
            }
        }
    }
}
