/*
 * Negative-button handler for the delete confirmation that closes the dialog and then closes the
 * open row menu on the owner's list view.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final KnowledgeMenuListener menuListener;

    DeleteCancelListener(KnowledgeMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        menuListener.owner.listView.closeMenu();
    }
}
