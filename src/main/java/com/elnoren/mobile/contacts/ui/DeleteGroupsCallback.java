/*
 * Task callback for deleting the selected groups from the sort screen. It shows the owner's
 * loading view while the task runs and closes the activity when the task ends, whatever the
 * outcome.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.PersonGroup;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

// 移除分组回调
class DeleteGroupsCallback implements TaskCallback {

    final GroupSortFragment owner;

    DeleteGroupsCallback(GroupSortFragment owner) {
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
        // A null result and a result code of 1 both simply close the activity, while any other
        // code first shows a toast.
        if (result == null) {
            owner.activity.finish();
        } else {
            TData<PersonGroup> resultData = (TData<PersonGroup>) result;
            if (resultData.getResult() == 1) {
                owner. activity.finish();
            } else {
                String msg = resultData.getErrorMsg();
                if (TextUtils.isEmpty(msg)) {
                    // Fallback toast text for when the result carries no error message.
                    msg = "抱歉，删除分组失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showText(owner.activity, msg);
                owner. activity.finish();
            }
        }
    }
}
