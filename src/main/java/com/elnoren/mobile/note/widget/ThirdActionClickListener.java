/*
 * Forwards a click to the body listener's onRewardClick, read at click time. The click does
 * nothing while no listener is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class ThirdActionClickListener implements View.OnClickListener {
    final NoteBodyView owner;

    ThirdActionClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.noteBodyListener != null) {
            owner.noteBodyListener.onRewardClick();
        }
    }
}
