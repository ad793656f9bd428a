/*
 * Shows the deletion overlay, then applies the result of removing one person from a department. On
 * success inside a department, the person is dropped from the list view's own list, which is shown
 * again. Outside any department, the whole root is reloaded instead. Failures show the server
 * error or a fixed text.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * 从部门删除联系人的异步任务
 */
class DeletePersonTask extends BaseAsyncTask {

    final ContactsListFragment fragment;
    final ContactPersonInfo person;

    DeletePersonTask(ContactsListFragment fragment, ContactPersonInfo person) {
        this.fragment = fragment;
        this.person = person;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.reloadImage.setVisibility(View.GONE);
        fragment.loadingText.setText("正在删除联系人，请稍候…");
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        TMsg delRes = (TMsg) result;
        if (delRes != null) {
            String message = null;
            if (delRes.getResult() == 1) {
                message = (String) delRes.getMsg();
                if (TextUtils.isEmpty(message)) {
                    message = "删除联系人成功";
                }
                // The list view's list is edited in place and then passed back to showPersons.
                List<ContactPersonInfo> mListPerson = fragment.personList.getList_person();
                if (fragment.currentDept == null) {
                    // 不在具体部门下时整体重新加载
                    fragment.pendingRefresh = false;
                    ToastUtils.showText(fragment.activity, message);
                    fragment.loadDeptRoot();
                    // Returning here skips the overlay hiding and the toast at the end of the
                    // method, so the success toast is shown only once.
                    return;
                }
                if (mListPerson != null) {
                    // remove matches by equals on the person held by this task, and the list is
                    // shown again even when nothing was removed.
                    mListPerson.remove(person);
                    fragment.showPersons(mListPerson);
                }
            } else {
                message = delRes.getErrorMsg();
                if (TextUtils.isEmpty(message)) {
                    message = "删除联系人失败";
                }
            }
            ToastUtils.showText(fragment.activity, message);
        }
        fragment.loadingView.setVisibility(View.GONE);
    }
}
