/*
 * Builds a conversation list in the background for one of two hosts, chosen by which constructor
 * was used: the conversation search fragment or the conversation picker. The picker is flagged as
 * refreshing before the work starts and cleared when it ends. The result replaces the host's list
 * in place, and the adapter is notified. Results are dropped when the task is cancelled or the
 * host's activity is gone or finishing.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a conversation list off the main thread and shows it: the chats (matching the keyword
 * when there is one) with the merged system messages and folders, pinned ones first. In the
 * picker it lists the chats to send to.
 */
class LoadConversationsTask extends AsyncTask<Void, Integer, List<ConversationInfo>> {
    final SearchResultFragment fragment;
    final SelectConversationFragment picker;

    /**
     * Exactly one of fragment and picker is non-null, and every later step picks its branch on
     * that.
     */
    LoadConversationsTask(SearchResultFragment fragment) {
        this.fragment = fragment;
        this.picker = null;
    }

    LoadConversationsTask(SelectConversationFragment picker) {
        this.fragment = null;
        this.picker = picker;
    }

    @Override
    protected void onPreExecute() {
        if (picker != null) {
            // The pending flag is set on the main thread before the background work starts.
            picker.isRefreshPending = true;
        }
    }

    @Override
    protected List<ConversationInfo> doInBackground(Void... params) {
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();
        if (picker != null) {
            picker.chatManager.setAsyncTask(this);
            // A sendMode of 0 loads conversations that match the keyword; any other mode loads
            // them by type.
            if (picker.sendMode == 0) {
                picker.chatManager.loadConversationsFiltered(list, picker.searchKeyword);
            } else {
                picker.chatManager.loadConversationsOfType(list, picker.searchKeyword);
            }
            // The list is sorted only when there is no keyword, so search results keep the order
            // in which they were loaded.
            if (TextUtils.isEmpty(picker.searchKeyword)) {
                picker.chatManager.sortConversations(list);
            } else if (picker.sendMode == 0) {
                // People found by the search are offered too, unless there is a chat with them.
                List<ConversationInfo> privateChats = picker.filterPrivateChats(list);
                for (ContactPersonInfo person : picker.loadedPersons) {
                    if (!picker.containsConversation(privateChats, person.getUid())) {
                        list.add(picker.chatManager.buildContactConversation(person));
                    }
                }
            }
            return list;
        }
        fragment.conversationManager.setAsyncTask(this);
        fragment.conversationManager.loadConversations(list, fragment.keyword);
        // The fragment gets a copy, so later changes to the fragment's list and to the returned
        // list do not touch the manager's list.
        List<ConversationInfo> filtered = new ArrayList<ConversationInfo>(list);
        // The filtered list is set on the fragment before loadSearchResults runs, and both happen
        // on the background thread.
        fragment.filteredConversations = filtered;
        fragment.loadSearchResults();
        if (TextUtils.isEmpty(fragment.keyword)) {
            fragment.conversationManager.sortConversations(filtered);
        }
        return filtered;
    }

    @Override
    protected void onPostExecute(List<ConversationInfo> list) {
        if (isCancelled()) {
            return;
        }
        if (picker != null) {
            picker.isRefreshPending = false;
            // The picker's flag is cleared even when its activity is gone, so a later refresh is
            // not blocked.
            if (picker.activity == null || picker.activity.isFinishing()) {
                return;
            }
            // The list is cleared and refilled in place so the adapter, which holds this same
            // list, sees the new rows.
            picker.conversations.clear();
            picker.conversations.addAll(list);
            picker.adapter.notifyDataSetChanged();
            picker.updateSelectionView();
            return;
        }
        if (fragment.activity == null || fragment.activity.isFinishing()) {
            return;
        }
        fragment.loadingView.setVisibility(View.GONE);
        fragment.conversations.clear();
        fragment.conversations.addAll(list);
        // With no keyword the extra conversations are appended after the loaded ones; with a
        // keyword they are cleared and the contacts are added instead.
        if (TextUtils.isEmpty(fragment.keyword)) {
            fragment.conversations.addAll(fragment.extraConversations);
        } else {
            fragment.extraConversations.clear();
            fragment.addContactConversations(fragment.contacts);
        }
        fragment.adapter.notifyDataSetChanged();
        // The empty tip is updated last, after the adapter has been notified.
        fragment.showEmptyTip();
    }
}
