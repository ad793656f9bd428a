/*
 * Async task that loads groups, replaces the shared ContactManager.groups list on success and
 * posts a ContactChangedEvent, then reports the start and the end to an optional callback.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.model.ContactChangedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ImageDisplayUtil;

import org.greenrobot.eventbus.EventBus;

class GroupListTask extends BaseAsyncTask {

    final ContactManager manager;
    final TaskCallback callback;

    GroupListTask(ContactManager manager, TaskCallback callback) {
        this.manager = manager;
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
        TDataList tGroups = (TDataList) result;
        // Only a result code of 1 changes the groups; a null result or any other code keeps the
        // current list, and the callback still receives the raw result.
        if (tGroups != null && tGroups.getResult() == 1) {
            // The list is cleared first so that the new data replaces the old rather than being
            // appended to it.
            ContactManager.groups.clear();
            ContactManager.groups.addAll(tGroups.getData().getList());
            EventBus.getDefault().post(new ContactChangedEvent());
        }

        if (callback != null) {
            // The callback is skipped when the manager's context fails this check.
            if (ImageDisplayUtil.isContextValid(manager.context)) {
                callback.onPostExecute(result);
            }
        }
    }

}
