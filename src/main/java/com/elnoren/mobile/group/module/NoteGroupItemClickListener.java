/*
 * Item click listener for the group popup that passes the clicked group to the popup's listener
 * and then closes the popup. The position indexes noteGroups directly because the popup's adapter
 * has no headers. When no listener is set, the click is ignored and the popup stays open.
 */
package com.elnoren.mobile.group.module;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.elnoren.mobile.note.NoteGroup;

class NoteGroupItemClickListener implements AdapterView.OnItemClickListener {
    final NoteGroupPopup noteGroupPopup;
    final PopupWindow popup;

    NoteGroupItemClickListener(NoteGroupPopup noteGroupPopup, PopupWindow popup) {
        this.noteGroupPopup = noteGroupPopup;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (noteGroupPopup.listener != null) {
            noteGroupPopup.listener.onGroupSelected(noteGroupPopup.noteGroups.get(position));
            popup.dismiss();
        }
    }
}
