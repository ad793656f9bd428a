/*
 * Dialog button listener that closes the owning fragment's current send dialog, read at click
 * time, without sending anything.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * 取消附件发送
 */
class AttachmentCancelListener implements DialogInterface.OnClickListener {

    final SelectConversationFragment owner;

    AttachmentCancelListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendDialog.dismiss();
    }

}
