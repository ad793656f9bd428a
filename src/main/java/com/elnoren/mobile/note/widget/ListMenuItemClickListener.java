/*
 * Handles taps on the three-entry menu from createMenu: the row id, which is the string resource
 * id the adapter returns, selects onCreateFolder, onReorder or onCreateNote, and the popup is then
 * dismissed.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class ListMenuItemClickListener implements AdapterView.OnItemClickListener {

    final NotePopupMenu owner;

    final PopupWindow window;


    ListMenuItemClickListener(NotePopupMenu notepopupmenu, PopupWindow popupwindow) {
        super();
        owner = notepopupmenu;
        window = popupwindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the tap is ignored and the popup stays open.
        if (owner.listener != null) {
            if (id == 2131232407L) {
                owner.listener.onCreateFolder();
            } else if (id == 2131232408L) {
                owner.listener.onReorder();
            } else if (id == 2131232409L) {
                owner.listener.onCreateNote();
            }
            window.dismiss();
        }
    }
}
