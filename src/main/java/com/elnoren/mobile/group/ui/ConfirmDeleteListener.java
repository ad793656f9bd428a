/*
 * Deletes the topic when the delete confirmation's positive button is pressed, using the fragment
 * and topic held by the menu listener that built the dialog.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final TopicDeleteMenuListener parent;

    ConfirmDeleteListener(TopicDeleteMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.deleteTopic(parent.topic);
    }
}
