/*
 * Handles taps on the menu built by createMenuWithOptions and picks the NoteMenuListener callback
 * from the row id, which the menu adapter reports as the string resource id at that row.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class ExtendedMenuItemClickListener implements AdapterView.OnItemClickListener {

    final NotePopupMenu owner;

    final PopupWindow window;


    ExtendedMenuItemClickListener(NotePopupMenu notepopupmenu, PopupWindow popupwindow) {
        super();
        owner = notepopupmenu;
        window = popupwindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When a listener is set, an id that matches none of the literals still dismisses the
        // window with no callback; with no listener the window stays open.
        if (owner.listener != null) {
            if (2131232407L == id) {
                owner.listener.onCreateFolder();
            } else if (2131232102L == id) {
                owner.listener.onTransfer();
            } else if (2131231746L == id) {
                owner.listener.onShareRange(); // 共享范围设置
            } else if (2131232409L == id) {
                owner.listener.onCreateNote();
            } else if (id == 2131232411L) {
                owner.listener.onSortNote();

            }
            window.dismiss();
        }
    }
}
