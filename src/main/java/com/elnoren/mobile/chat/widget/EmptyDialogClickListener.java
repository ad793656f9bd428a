/*
 * Dialog click listener whose onClick ignores the click; it only stores a ConversationInfoHeader
 * in owner.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final ConversationInfoHeader owner;

    EmptyDialogClickListener(ConversationInfoHeader owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
