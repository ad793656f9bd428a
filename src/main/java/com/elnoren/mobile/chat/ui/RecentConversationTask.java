/*
 * Loads recent conversations for SearchResultFragment, replaces its extraConversations with at
 * most 30 of them, and then reloads the list.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class RecentConversationTask extends BaseAsyncTask {

    final SearchResultFragment fragment;

    RecentConversationTask(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        // Paging is switched off whatever the result; a null result only ends the loading
        // indicator, and a result that is not a List changes nothing else.
        fragment.listView.setHasMoreData(false);
        if (result == null) {
            fragment.listView.onLoadComplete();
            return;
        }
        if (result instanceof List) {
            List collections = (List) result;
            fragment.extraConversations.clear();
            // Example: 45 results keep only the first 30.
            if (collections.size() > 30) {
                fragment.extraConversations.addAll(collections.subList(0, 30));
            } else {
                fragment.extraConversations.addAll(collections);
            }
            fragment.reloadConversations();
        }
    }
}
