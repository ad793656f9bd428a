/*
 * Handles taps on the single-entry folder menu: when a listener is set, a row whose id equals the
 * literal calls onCreateFolder, and any tap then dismisses the popup.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

//文件夹菜单的点击事件
class FolderMenuItemClickListener implements AdapterView.OnItemClickListener {

    final NotePopupMenu owner;

    final PopupWindow window;


    FolderMenuItemClickListener(NotePopupMenu notepopupmenu, PopupWindow popupwindow) {
        super();
        owner = notepopupmenu;
        window = popupwindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.listener != null) {
            // The id is the string resource id that the menu adapter reports for the row.
            if (id == 2131232407L) {
                owner.listener.onCreateFolder();
            }
            window.dismiss();
        }
    }
}
