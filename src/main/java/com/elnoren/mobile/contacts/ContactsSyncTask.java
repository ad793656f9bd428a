/*
 * Applies a member-list sync result. On success it caches any returned members and posts a
 * ContactChangedEvent even when the list was empty. It then passes the raw result to the callback
 * unless the owner's context is finishing.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.model.ContactChangedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ContactsSyncTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;

    ContactsSyncTask(ContactManager owner, TaskCallback callback) {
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
        // Expects a non-null TDataList, and a getResult of 1 means success.
        TDataList tDataList = (TDataList) result;
        if (tDataList.getResult() == 1) {
            List rawList = tDataList.getData().getList();
            // An empty list leaves the cache as it was rather than clearing it.
            if (!rawList.isEmpty()) {
                owner.cacheGroupMembers(rawList);
            }

            EventBus.getDefault().post(new ContactChangedEvent());
        }
        if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
            callback.onPostExecute(result);
        }
    }
}
