/*
 * Positive-button handler of the delete confirmation dialog. It ignores which and passes the
 * message captured when the dialog was built to MessageMergeFragment.deleteMessage.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.MessageItem;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MessageMergeFragment fragment;
    final MessageItem item;

    DeleteConfirmListener(MessageMergeFragment fragment, MessageItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.deleteMessage(item);
    }
}
