/*
 * Positive-button handler for the delete confirmation, holding the item chosen when the dialog was
 * built. A click dismisses the dialog, sends the chapter request for that item through the owner
 * fragment, and then closes the list's row menu.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.Knowledge;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final KnowledgeMenuListener menuListener;
    final Knowledge knowledge;

    DeleteConfirmListener(KnowledgeMenuListener menuListener, Knowledge knowledge) {
        this.menuListener = menuListener;
        this.knowledge = knowledge;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        menuListener.owner.sendChapterRequest(knowledge);
        menuListener.owner.listView.closeMenu();
    }

}
