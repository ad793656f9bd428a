/*
 * Off the main thread, fetches each group id from the IM server, saves each group that arrives,
 * and then removes these ids from the owner's set of syncing ids. On the main thread, a refresh
 * event goes out when any group came, and the callback gets the groups that were fetched.
 */
package com.elnoren.mobile.chat.manager;

import android.os.AsyncTask;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.fanzhou.task.TaskCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches groups from the IM server and keeps them on this device; the ids leave the set being
 * fetched, and the chat lists reload when any came.
 */
class RefreshGroupsTask extends AsyncTask<String, Void, List<EMGroup>> {
    final ConversationListManager owner;
    final List<String> groupIds;
    final TaskCallback callback;

    RefreshGroupsTask(ConversationListManager owner, List<String> groupIds, TaskCallback callback) {
        this.owner = owner;
        this.groupIds = groupIds;
        this.callback = callback;
    }

    @Override
    protected List<EMGroup> doInBackground(String... params) {
        List<EMGroup> groups = new ArrayList<EMGroup>();
        for (String id : groupIds) {
            try {
                // Ids are fetched one at a time. A failed one is logged and skipped, so the rest
                // still load.
                EMGroup group = EMGroupManager.getInstance().getGroupFromServer(id);
                ChatManager.saveGroup(group);
                groups.add(group);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
        synchronized (owner.syncingIds) {
            // All the ids leave the set, failed ones included, so they can be requested again. The
            // set is locked because it is shared with the owner.
            owner.syncingIds.removeAll(groupIds);
        }
        return groups;
    }

    @Override
    protected void onPostExecute(List<EMGroup> groups) {
        if (!groups.isEmpty()) {
            EventBus.getDefault().post(new ChatListRefreshEvent());
        }
        if (callback != null) {
            // The callback gets the list even when it is empty.
            callback.onPostExecute(groups);
        }
    }
}
