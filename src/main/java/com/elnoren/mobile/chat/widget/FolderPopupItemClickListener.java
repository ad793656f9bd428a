/*
 * Routes taps in the folder popup to the owner's MenuListener by row id, acting only on the
 * add-folder and cancel ids, then dismisses the popup. With no listener set, a tap is ignored and
 * the popup stays open.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class FolderPopupItemClickListener implements AdapterView.OnItemClickListener {
    final NotePopupMenu2 owner;
    final PopupWindow popupWindow;

    FolderPopupItemClickListener(NotePopupMenu2 owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    // Item ids are the string resource ids of the menu entries.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.listener != null) {
            if (id == 2131231651L) {
                owner.listener.onAddFolder();
            } else if (id == 2131232099L) {
                owner.listener.onCancel();
            }
            popupWindow.dismiss();
        }
    }
}
