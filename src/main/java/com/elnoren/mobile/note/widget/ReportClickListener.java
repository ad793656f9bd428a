/*
 * Handles the report item of the content popup. It closes the popup, then passes the view's
 * current NoteInfo to onReportClick when a listener is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

class ReportClickListener implements View.OnClickListener{

    final NoteBodyView outer;
    final PopupWindow popupWindow;

    ReportClickListener(NoteBodyView outer, PopupWindow popupWindow){
        this.outer = outer;
        this.popupWindow = popupWindow;
    }

    @Override public void onClick(View v) {
        // Unlike the copy handlers, this calls dismiss without any checks, so the popup passed in
        // must not be null.
        popupWindow.dismiss();
        if (outer.noteBodyListener != null) {
            outer.noteBodyListener.onReportClick(outer.noteInfo);
        }
    }
}
