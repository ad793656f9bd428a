/*
 * Dialog click listener that tells the owning fragment to clear all its messages, whichever button
 * was pressed.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ValidateFragment owner;

    ConfirmClickListener(ValidateFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.clearAllMessages();
    }
}
