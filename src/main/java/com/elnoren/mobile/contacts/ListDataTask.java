/*
 * On success, stores a freshly loaded friend list in ContactManager's static state, sets
 * friendsLoaded and posts a ContactListLoadedEvent before calling back.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.model.ContactListLoadedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;

import org.greenrobot.eventbus.EventBus;

class ListDataTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;

    ListDataTask(ContactManager owner, TaskCallback callback) {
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
            // Replaces the reference, so code holding the previous list keeps the old contents.
            ContactManager.friends = tDataList.getData().getList();
            ContactManager.friendsLoaded = true;
            EventBus.getDefault().post(new ContactListLoadedEvent());
        }
        // Unlike most tasks here, the callback runs even if the context is finishing.
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
