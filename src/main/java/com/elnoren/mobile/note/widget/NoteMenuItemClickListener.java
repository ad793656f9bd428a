/*
 * Handles a tap on the notes group menu's list. It dismisses the popup window first, then compares
 * the tapped row's text with the four label strings it was given and calls the matching method of
 * the NoteMenuPopup's callback. Rows are told apart only by text, so these labels must be exactly
 * the strings the adapter shows.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

/**
 * A row of the notes group menu: the menu closes and the callback hears which row it was, told
 * apart by its label.
 */
class NoteMenuItemClickListener implements AdapterView.OnItemClickListener {
    final NoteMenuPopup popup;
    final ArrayAdapter<String> adapter;
    final String createGroup;
    final PopupWindow window;
    final String joinGroup;
    final String createFolder;
    final String reorder;

    NoteMenuItemClickListener(NoteMenuPopup popup, ArrayAdapter<String> adapter, String createGroup,
                              PopupWindow window, String joinGroup, String createFolder, String reorder) {
        this.popup = popup;
        this.adapter = adapter;
        this.createGroup = createGroup;
        this.window = window;
        this.joinGroup = joinGroup;
        this.createFolder = createFolder;
        this.reorder = reorder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the callback check, so the menu closes even when there is no callback
        // or the label matches nothing.
        window.dismiss();
        if (popup.callback == null) {
            return;
        }
        // The callback is read from the popup at tap time, so it may be set after this listener is
        // built.
        String label = adapter.getItem(position);
        // Calling equals on the stored label copes with a null row text. If two labels were equal,
        // the first branch that matches would win.
        if (createFolder.equals(label)) {
            popup.callback.onCreateFolder();
        } else if (createGroup.equals(label)) {
            popup.callback.onCreateGroup();
        } else if (joinGroup.equals(label)) {
            popup.callback.onJoinGroup();
        } else if (reorder.equals(label)) {
            popup.callback.onReorder();
        }
    }
}
