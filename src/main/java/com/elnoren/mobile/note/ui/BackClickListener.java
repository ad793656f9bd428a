/*
 * Routes a click on the selector's left toolbar button to the host activity's back handling.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NoteBookSelectorFragment fragment;

    BackClickListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
