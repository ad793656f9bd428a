/*
 * Loads the user's group list into the fragment's groups field on the fragment's single-thread
 * executor, then triggers a conversation refresh. With no keyword, it may show the locally cached
 * groups early, syncs from the server and keeps the local list; with a keyword, it only filters
 * the local list. On failure, it swaps the spinner for the refresh button and asks the chat
 * manager to log in again.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.manager.ChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class LoadGroupsTask extends AsyncTask<Void, Void, Boolean> {
    final MyGroupChatFragment owner;
    LoadGroupsTask(MyGroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return loadGroupsInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleLoadResult(aBoolean);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        refreshIfNotEmpty(values);
    }

    protected Boolean loadGroupsInBackground(final Void... params) {
        if (TextUtils.isEmpty(owner.keyword)) {
            // all groups list
            owner.groups = new ArrayList<EMGroup>(EMGroupManager.getInstance().getAllGroups());
            // The cached list is not published before the first successful load in the process.
            // Later loads publish it so onProgressUpdate can refresh the screen before the server
            // call ends.
            if (!MyGroupChatFragment.firstLoad) {
                publishProgress();
            }

            // A failed server sync returns false while groups still holds the cached copy, so
            // handleLoadResult shows the failure toast only when that copy is empty.
            try {
                EMGroupManager.getInstance().loadAllGroups();
                owner.groups = new ArrayList<EMGroup>(EMGroupManager.getInstance().getGroupsFromServer());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            owner.groups = new ArrayList<EMGroup>(EMGroupManager.getInstance().getAllGroups());
            // Cleared only after a successful sync, so a failed first load still skips the early
            // publish next time.
            MyGroupChatFragment.firstLoad = false;
        } else {
            List<EMGroup> emGroups = EMGroupManager.getInstance().getAllGroups();
            owner.groups = owner.chatManager.filterGroups(emGroups, owner.keyword);
        }
        // remove hidden groups;
        owner.removeHiddenGroups();

        return true;
    }

    protected void refreshIfNotEmpty(Void... values) {
        if (!owner.groups.isEmpty()) {
            owner.refreshConversations();
        }
    }

    protected void handleLoadResult(Boolean aBoolean) {
        if (!aBoolean) {
            owner.loadingView.setVisibility(View.GONE);
            if (owner.groups == null || owner.groups.isEmpty()) {
                ToastUtils.showText(owner.activity, "获取群聊失败");
            }
            owner.refreshView.setVisibility(View.VISIBLE);
            ChatManager.getInstance(owner.activity.getApplicationContext()).login2();
        } else {
            owner.refreshConversations();
        }
    }
}
