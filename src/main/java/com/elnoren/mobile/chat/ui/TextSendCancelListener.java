/*
 * Cancel button of the text-send dialog: it dismisses the picker's sendDialog rather than the
 * interface onClick gets, and sends nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * Closes the dialog of sending a text; the picks stay.
 */
class TextSendCancelListener implements DialogInterface.OnClickListener {
    final SelectConversationFragment owner;

    TextSendCancelListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.sendDialog.dismiss();
    }
}
