/*
 * Once the server confirms the change, replaces the shared static group list with a list prepared
 * by the caller, then posts a ContactChangedEvent and reports to the callback.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.model.ContactChangedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class GroupListRefreshTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;
    final List list;

    GroupListRefreshTask(ContactManager owner, TaskCallback callback, List list) {
        this.owner = owner;
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        TData tData = (TData) result;
        // A null result counts as a failure here and leaves groups as they were, but the callback
        // below still runs.
        if (tData != null && tData.getResult() == 1) {
            ContactManager.groups.clear();
            // The new contents come from the list given at construction, not from the server
            // response.
            ContactManager.groups.addAll(list);
            EventBus.getDefault().post(new ContactChangedEvent());
        }
        if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
            callback.onPostExecute(result);
        }
    }
}
