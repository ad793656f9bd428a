/*
 * Click handler that ends the note list fragment through finishWithResult and does nothing else.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ReloadClickListener2 implements android.view.View.OnClickListener {
    final NoteListFragment owner;

    ReloadClickListener2(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onClick(View view) {
        owner.finishWithResult();
    }
}
