/*
 * Click listener that jumps the reply list back to its first row and hides the to-top button.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ScrollTopClickListener2 implements View.OnClickListener {
    final NoteBodyFragment owner;

    ScrollTopClickListener2(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while the reply list view is null, so the button stays visible.
        if (owner.replyListView != null) {
            owner.replyListView.setSelection(0);
            owner.toTopView.setVisibility(View.GONE);
        }
    }
}
