/*
 * On success, reloads the shared static group-member list from a server response and reports to
 * the callback; no event is posted.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ImageDisplayUtil;

class ListRefreshTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;

    ListRefreshTask(ContactManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        TDataList tDataList = (TDataList) result;
        if (tDataList.getResult() == 1) {
            // The list is cleared and refilled in place, so holders of this list see the new
            // members.
            ContactManager.groupMembers.clear();
            ContactManager.groupMembers.addAll(tDataList.getData().getList());
        }
        if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
            callback.onPostExecute(result);
        }
    }
}
