/*
 * Confirm listener for a forward prompt: it dismisses the ConfirmDialog it was built with, then
 * forwards the argument bodies and attachments to the fragment's selected conversations.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * 转发监听
 */
class ForwardConfirmListener2 implements DialogInterface.OnClickListener {

    final SelectConversationFragment owner;
    final ConfirmDialog dialog;

    /**
     * 构造
     */
    ForwardConfirmListener2(SelectConversationFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dialog.dismiss();
        owner.forwardMessagesAndAttachments(owner.selectedConversations);
    }
}
