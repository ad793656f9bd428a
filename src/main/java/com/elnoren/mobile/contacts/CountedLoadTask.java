/*
 * After a server call, moves the given members into a group on success, using a member count
 * parsed from text, then reports to the callback.
 */
package com.elnoren.mobile.contacts;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

class CountedLoadTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;
    final List list;
    final String countText;

    CountedLoadTask(ContactManager owner, TaskCallback callback, List list, String countText) {
        this.owner = owner;
        this.callback = callback;
        this.list = list;
        this.countText = countText;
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
        if (tData.getResult() == 1) {
            // countText must be a decimal integer such as "12"; anything else, including null,
            // makes Integer.parseInt throw NumberFormatException here.
            int memberCount = Integer.parseInt(countText);
            owner.moveMembersToGroup(list, memberCount);
        }
        // Skipped when the owner's context is finishing.
        if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
            callback.onPostExecute(result);
        }
    }
}
