/*
 * Handles the clear control by asking the move activity to apply its action with no folder.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final MoveGroupToFolderActivity activity;

    ClearClickListener(MoveGroupToFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.applyAction(null);
    }
}
