/*
 * Maps row 0 to onEditNote and row 1 to onNewTopic, then dismisses the popup. With no callback set
 * nothing happens and the popup stays open. Rows beyond 1 only dismiss.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class NoteTypeItemClickListener implements AdapterView.OnItemClickListener {
    final NoteTypePopup owner;
    final PopupWindow window;

    NoteTypeItemClickListener(NoteTypePopup owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.callback != null) {
            if (position == 0) {
                owner.callback.onEditNote();
            } else if (position == 1) {
                owner.callback.onNewTopic();
            }
            window.dismiss();
        }
    }
}
