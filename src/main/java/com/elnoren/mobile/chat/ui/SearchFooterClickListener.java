/*
 * Footer click listener whose only work is to call startLoadMore on the picker fragment it was
 * built with.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * The footer of the picker's search looks for people in the whole network.
 */
class SearchFooterClickListener implements View.OnClickListener {
    final SelectConversationFragment owner;

    SearchFooterClickListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startLoadMore();
    }
}
