/*
 * Callback for saving the new group order: it shows the owner's loading view while running, then
 * hides it and closes the activity in every case.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

class SortGroupsCallback implements TaskCallback {

    final GroupSortFragment owner;

    SortGroupsCallback(GroupSortFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateProgress(Object param) {

    }

    @Override
    public void onPostExecute(Object result) {
        owner.loadingView.setVisibility(View.GONE);
        // A null result closes the activity with no message.
        if (result == null) {
            owner.activity.finish();
        } else {
            TData<PersonGroup> resultData = (TData<PersonGroup>) result;
            if (resultData.getResult() == 1) {
                owner.activity.finish();
            } else {
                String msg = resultData.getErrorMsg();
                if (TextUtils.isEmpty(msg)) {
                    msg = "排序失败!";
                }
                ToastUtils.showText(owner.activity, msg);
                owner.activity.finish();
            }
        }
    }
}
