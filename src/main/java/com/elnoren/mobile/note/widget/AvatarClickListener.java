/*
 * Handles a tap on the avatar by calling the view's NoteBodyListener twice, first onBodyClick and
 * then onAuthorClick. The tap is ignored while no listener is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final NoteBodyView outer;

    AvatarClickListener(NoteBodyView outer){
        this.outer = outer;
    }
    @Override public void onClick(View v) {
        if (outer.noteBodyListener != null) {
            outer.noteBodyListener.onBodyClick();
            outer.noteBodyListener.onAuthorClick();
        }
    }
}
