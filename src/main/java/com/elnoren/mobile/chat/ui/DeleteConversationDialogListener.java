/*
 * Dialog button handler that passes the conversation it was built with to
 * SearchResultFragment.deleteConversation2, whichever button index was clicked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ConversationInfo;

class DeleteConversationDialogListener implements DialogInterface.OnClickListener {

    final SearchResultFragment fragment;
    final ConversationInfo info;

    DeleteConversationDialogListener(SearchResultFragment fragment, ConversationInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        fragment.deleteConversation2(info);
    }
}
