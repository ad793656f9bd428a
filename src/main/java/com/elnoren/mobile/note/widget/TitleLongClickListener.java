/*
 * Shows the title menu on long press only when note info exists with a non-empty title. The press
 * is always reported as consumed.
 */
package com.elnoren.mobile.note.widget;

import android.text.TextUtils;
import android.view.View;

class TitleLongClickListener implements View.OnLongClickListener {
    final NoteBodyView owner;

    TitleLongClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.noteInfo != null && !TextUtils.isEmpty(owner.noteInfo.getTitle())) {
            owner.showTitleMenu();
        }
        return true;
    }
}
