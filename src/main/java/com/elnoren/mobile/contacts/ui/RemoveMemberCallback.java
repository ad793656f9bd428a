/*
 * Callback for removing members from a contact list. After loading is shown, success (result code
 * 1) triggers a full reload of the persons, and any other outcome shows a toast.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class RemoveMemberCallback implements TaskCallback {

    final ContactPersonListFragment owner;

    RemoveMemberCallback(ContactPersonListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadingText.setText("正在加载，请稍候…");
    }

    @Override
    public void onUpdateProgress(Object param) {
    }

    @Override
    public void onPostExecute(Object result) {
        // Returns before touching any view if the activity has finished, which also leaves the
        // loading view showing.
        if (ImageDisplayUtil.isActivityFinished(owner.activity)) {
            return;
        }
        owner.loadingView.setVisibility(View.GONE);
        // As in the group callback, a null result is checked here and treated as a
        // failure.
        TDataList<ContactPersonInfo> personList = (TDataList<ContactPersonInfo>) result;
        if (personList != null && personList.getResult() == 1) {
            owner.personList.showRefreshing();
            owner.reloadPersons();
        } else {
            // A null result has no message, so it falls through to the default text.
            String msg = personList == null ? null : personList.getErrorMsg();
            if (StringUtils.isEmpty(msg)) {
                msg = "抱歉，删除成员失败~~(>_<)~~，请稍后再试";
            }
            ToastUtils.showText(owner.activity, msg);
        }
    }
}
