/*
 * Loads group conversations off the main thread and shows them in the owning fragment.
 * onPreExecute raises the fragment's isLoading flag. The background step asks the fragment's
 * chatManager to build conversation entries from the fragment's groups. The result step clears the
 * flag, replaces the fragment's conversations list, switches between the empty view and the
 * content view, and notifies the adapter.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

class ConversationListTask extends AsyncTask<Void, Void, List<ConversationInfo>> {
    final MyGroupChatFragment loadConversations;

    ConversationListTask(MyGroupChatFragment loadConversations) {
        this.loadConversations = loadConversations;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadConversations.isLoading = true;
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void... params) {
        return loadConversations(params);
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> result) {
        showConversations(result);
    }

    protected List<ConversationInfo> loadConversations(Void... params) {
        List<ConversationInfo> result = null;
        // With no groups the result stays null, and showConversations then only hides the loading
        // view and leaves the shown list as it was.
        if (loadConversations.groups != null) {
            // The builder receives its own ArrayList copy of groups rather than the fragment's
            // list itself.
            result = loadConversations.chatManager.buildGroupConversations(new ArrayList<>(loadConversations.groups));
            // A null from the builder becomes an empty list, so the screen switches to its empty
            // state instead of keeping the previous entries.
            if (result == null) {
                result = new ArrayList<ConversationInfo>();
            }
        }
        return result;
    }

    protected void showConversations(List<ConversationInfo> conversations) {
        // The flag is cleared before the finished-activity check, so it drops even when nothing is
        // drawn.
        loadConversations.isLoading = false;
        if (ImageDisplayUtil.isActivityFinished(loadConversations.hostActivity)) {
            return;
        }
        loadConversations.loadingView.setVisibility(View.GONE);
        if (conversations != null) {
            loadConversations.conversations.clear();
            loadConversations.conversations.addAll(conversations);
            if (loadConversations.conversations.isEmpty()) {
                loadConversations.emptyView.setVisibility(View.VISIBLE);
                loadConversations.stateView.showEmpty();
            } else {
                loadConversations.emptyView.setVisibility(View.GONE);
                loadConversations.stateView.showContent(true, null);
            }
            loadConversations.adapter.notifyDataSetChanged();
        }
    }
}
