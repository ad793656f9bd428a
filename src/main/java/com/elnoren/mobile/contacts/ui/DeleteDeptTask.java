/*
 * Shows the deletion overlay, then applies the delete result. On success it removes the department
 * from the adapter's list and from deptManager and clears pendingRefresh. On failure it shows the
 * server error. A toast follows every non-null result, and the overlay is hidden for every result,
 * null included.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * 删除部门的异步任务
 */
class DeleteDeptTask extends BaseAsyncTask {

    final ContactsListFragment fragment;
    final ContactsDepartmentInfo department;

    DeleteDeptTask(ContactsListFragment fragment, ContactsDepartmentInfo department) {
        this.fragment = fragment;
        this.department = department;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.reloadImage.setVisibility(View.GONE);
        fragment.loadingText.setText("正在删除部门，请稍候…");
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        TMsg delRes = (TMsg) result;
        if (delRes != null) {
            String message = null;
            if (delRes.getResult() == 1) {
                // The success text is the TMsg payload cast to String, with a fixed text when it
                // is null or empty.
                message = (String) delRes.getMsg();
                if (TextUtils.isEmpty(message)) {
                    message = "删除部门成功";
                }
                // Clearing pendingRefresh makes the next load show the full overlay and error
                // feedback again.
                fragment.pendingRefresh = false;
                // 从部门列表中移除并刷新
                List<ContactsDepartmentInfo> mListDept = fragment.adapter.getDepartments();
                if (mListDept != null) {
                    // remove matches by equals against the department held by this task; if
                    // nothing matches, the list is unchanged, but deptManager is still updated by
                    // id.
                    mListDept.remove(department);
                    fragment.personList.notifyDataChanged();
                }
                fragment.deptManager.removeById(department.getId());
            } else {
                message = delRes.getErrorMsg();
                if (TextUtils.isEmpty(message)) {
                    message = "删除部门失败";
                }
            }
            ToastUtils.showText(fragment.activity, message);
        }
        fragment.loadingView.setVisibility(View.GONE);
    }
}
