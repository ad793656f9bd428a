/*
 * After a delete request succeeds, drops groups and their member entries from ContactManager, by
 * name and by each group's id, then reports to the callback.
 */
package com.elnoren.mobile.contacts;

import android.text.TextUtils;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

class GroupRemoveTask extends BaseAsyncTask {

    final ContactManager owner;
    final TaskCallback callback;
    final String name;
    final List groups;

    GroupRemoveTask(ContactManager owner, TaskCallback callback, String name, List groups) {
        this.owner = owner;
        this.callback = callback;
        this.name = name;
        this.groups = groups;
    }

    @Override
    public void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // A null result skips both the local removal and the callback.
        if (result != null) {
            TData tData = (TData) result;
            if (tData.getResult() == 1) {
                // The name and the group list are handled independently, and both may be applied
                // in one run.
                if (!TextUtils.isEmpty(name)) {
                    owner.removeGroup(name);
                    owner.removeGroupMembers(name);
                }
                if (groups != null && !groups.isEmpty()) {
                    for (int i = 0; i < groups.size(); i++) {
                        PersonGroup group = (PersonGroup) groups.get(i);
                        // Null entries in the list are skipped.
                        if (group != null) {
                            // Ids become strings by concatenation, so id 42 gives "42", which goes
                            // through the same removeGroup and removeGroupMembers calls as a name.
                            String groupId = "" + group.getId();
                            owner.removeGroup(groupId);
                            owner.removeGroupMembers(groupId);
                        }
                    }
                }
            }
            if (callback != null && !ImageDisplayUtil.isFinishing(owner.context)) {
                callback.onPostExecute(result);
            }
        }
    }
}
