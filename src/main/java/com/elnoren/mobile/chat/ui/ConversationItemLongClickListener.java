/*
 * Wraps the list's earlier long-click listener and passes every long press to it unchanged.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long presses of conversation rows go to the list's earlier listener; rows that slide open
 * themselves first (the list does that).
 */
class ConversationItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchResultFragment fragment;
    final AdapterView.OnItemLongClickListener previous;

    ConversationItemLongClickListener(SearchResultFragment fragment, AdapterView.OnItemLongClickListener previous) {
        this.fragment = fragment;
        this.previous = previous;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // With no earlier listener, the press returns false and is not consumed, so the list
        // handles it as usual.
        return previous != null && previous.onItemLongClick(parent, view, position, id);
    }
}
