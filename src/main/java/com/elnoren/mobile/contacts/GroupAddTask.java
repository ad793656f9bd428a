/*
 * Adds a newly created group to the shared in-memory group list when the server reports success,
 * then notifies EventBus subscribers and the callback.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.model.ContactChangedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;

import org.greenrobot.eventbus.EventBus;

class GroupAddTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;

    GroupAddTask(ContactManager owner, TaskCallback callback) {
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
        // A null result is ignored completely, including the callback.
        if (result != null) {
            TData tData = (TData) result;
            if (tData.getResult() == 1) {
                PersonGroup group = (PersonGroup) tData.getData();
                if (group != null) {
                    // Inserted at index 0, so the new group comes first in the static list.
                    ContactManager.groups.add(0, group);
                }
                // Posted on success even when the returned group is null.
                EventBus.getDefault().post(new ContactChangedEvent());
            }
            if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
                callback.onPostExecute(result);
            }
        }
    }
}
