/*
 * Forwards a tap on the author name to the view's NoteBodyListener as onAuthorClick, and ignores
 * the tap while no listener is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class AuthorClickListener implements View.OnClickListener {

   final NoteBodyView outer;

   AuthorClickListener(NoteBodyView outer){
       this.outer = outer;
   }

    @Override
    public void onClick(View v) {
        if (outer.noteBodyListener != null) {
            outer.noteBodyListener.onAuthorClick();
        }
    }

}
