/*
 * Handles the copy button of the content popup. It first closes the popup if it is still showing,
 * then has NoteBodyView copy the text of the content items to the clipboard.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

class CopyContentClickListener implements View.OnClickListener {

    final NoteBodyView outer;
    final PopupWindow popupWindow;

    CopyContentClickListener(NoteBodyView outer, PopupWindow window) {
        this.outer = outer;
        popupWindow = window;
    }

    @Override public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        outer.copyContent();
    }
}
