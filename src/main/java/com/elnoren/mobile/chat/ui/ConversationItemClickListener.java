/*
 * Passes row taps to one of two owners, fixed by the constructor used: the search result fragment
 * opens the conversation and the picker picks it. Exactly one of the two fields is non-null.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

/**
 * A tap on a conversation row: the list opens it, the picker picks it.
 */
class ConversationItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultFragment fragment;
    final SelectConversationFragment picker;

    ConversationItemClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
        this.picker = null;
    }

    ConversationItemClickListener(SelectConversationFragment picker) {
        this.fragment = null;
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Items that are not conversations are ignored.
        if (!(item instanceof ConversationInfo)) {
            return;
        }
        if (fragment != null) {
            fragment.onConversationClick((ConversationInfo) item);
        } else {
            picker.onConversationPicked((ConversationInfo) item);
        }
    }
}
