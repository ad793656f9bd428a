/*
 * Routes taps in the main note popup to the owner's MenuListener by row id. Five fixed ids map to
 * conversation, new folder, contacts, cancel and clearing the red point. Once a listener is set
 * every tap dismisses the popup, and unmatched ids only dismiss it; with no listener a tap does
 * nothing.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class NotePopupItemClickListener implements AdapterView.OnItemClickListener {
    final NotePopupMenu2 owner;
    final PopupWindow popupWindow;

    NotePopupItemClickListener(NotePopupMenu2 owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    // Item ids are the string resource ids of the menu entries.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.listener != null) {
            if (id == 2131232359L) {
                owner.listener.onConversation();
            } else if (id == 2131232347L) {
                owner.listener.onNewFolder();
            } else if (id == 2131232362L) {
                owner.listener.onContacts();
            } else if (id == 2131232099L) {
                owner.listener.onCancel();
            } else if (id == 2131232331L) {
                owner.listener.onClearRedPoint();
            }
            popupWindow.dismiss();
        }
    }
}
