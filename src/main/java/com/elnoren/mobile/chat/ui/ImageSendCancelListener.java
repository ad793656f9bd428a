/*
 * Dismisses the owner fragment's send dialog when the dialog's cancel button is clicked, and
 * changes nothing else.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

/**
 * Closes the dialog of sending an image; the picks stay.
 */
class ImageSendCancelListener implements DialogInterface.OnClickListener {
    final SelectConversationFragment owner;

    ImageSendCancelListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This closes the owner's sendDialog field rather than the DialogInterface argument.
        owner.sendDialog.dismiss();
    }
}
