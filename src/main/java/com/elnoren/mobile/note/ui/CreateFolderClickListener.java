/*
 * Routes a click on the selector's right toolbar button to the fragment's notebook creation
 * screen, which is started for a result.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class CreateFolderClickListener implements View.OnClickListener {
    final NoteBookSelectorFragment fragment;

    CreateFolderClickListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startEditActivity();
    }
}
