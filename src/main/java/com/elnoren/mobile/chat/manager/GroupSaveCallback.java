/*
 * Ends the step that shows the QR code. Success opens the group detail, failure opens the chat,
 * and the creator's callback hears 1 either way.
 */
package com.elnoren.mobile.chat.manager;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.task.BaseAsyncTask;

/**
 * The new group chat shows its QR code now: its detail opens, where the code is shared.
 */
class GroupSaveCallback extends BaseAsyncTask {
    final GroupCreator owner;
    final EMGroup group;

    GroupSaveCallback(GroupCreator owner, EMGroup group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onPostExecute(Object result) {
        // Only a Boolean true counts as success. Null or any other value opens the chat.
        if (Boolean.TRUE.equals(result)) {
            // The group is read from the SDK's local store so the detail shows the latest data;
            // the given group is used when nothing is stored.
            EMGroup fresh = EMGroupManager.getInstance().getGroup(group.getGroupId());
            owner.openGroupDetail(fresh == null ? group : fresh);
        } else {
            owner.openGroupChat(group);
        }
        // Always 1, because the group itself exists whichever screen opened.
        if (owner.callback != null) {
            owner.callback.onPostExecute(1);
        }
    }
}
