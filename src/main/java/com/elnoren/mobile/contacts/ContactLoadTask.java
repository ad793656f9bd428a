/*
 * Handles the result of a contact lookup by name. On success it caches the returned members and
 * adds the first one as a friend, or calls markEachother(name, false) when nothing came back. It
 * then posts a ContactChangedEvent and hands the raw result to the caller's callback.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.contacts.model.ContactChangedEvent;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ContactLoadTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;
    final String name;

    ContactLoadTask(ContactManager owner, TaskCallback callback, String name) {
        this.owner = owner;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // The result must be a non-null TDataList, and a getResult of 1 is treated as success.
        TDataList tDataList = (TDataList) result;
        if (tDataList.getResult() == 1) {
            List rawList = tDataList.getData().getList();
            if (!rawList.isEmpty()) {
                owner.cacheGroupMembers(rawList);
                // Only the first returned entry is added: for example, three matches add just
                // index 0.
                owner.addFriend((ContactPersonInfo) rawList.get(0));
            } else {
                owner.markEachother(name, false);
            }
            EventBus.getDefault().post(new ContactChangedEvent());
        }
        // The callback is skipped when the owner's context is finishing, so a closing screen isn't
        // updated.
        if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
            callback.onPostExecute(result);
        }
    }
}
