/*
 * Builds extra chat rows from the searched people on a worker thread. Then, on the main thread, it
 * swaps them into the shown list in place of the rows the last run added.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

/**
 * The people found by a search become rows below the matching chats, leaving out those there is
 * a chat with already.
 */
class RemoveConversationsTask extends AsyncTask<Void, Void, List<ConversationInfo>> {
    final SearchResultFragment fragment;
    final List<ContactPersonInfo> data;

    RemoveConversationsTask(SearchResultFragment fragment, List<ContactPersonInfo> data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void... params) {
        return fragment.buildConversationList(data);
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> rows) {
        if (fragment.activity == null || fragment.activity.isFinishing()) {
            return;
        }
        // extraConversations remembers the previous batch, and removing it first keeps repeated
        // searches from stacking rows. For example, two old rows out and three new in leaves the
        // matching chats plus three.
        fragment.conversations.removeAll(fragment.extraConversations);
        fragment.extraConversations.clear();
        fragment.extraConversations.addAll(rows);
        fragment.conversations.addAll(rows);
        fragment.adapter.notifyDataSetChanged();
        fragment.showEmptyTip();
    }
}
