/*
 * Handles a tap in AlbumFragment's popup list: the tapped row's position goes to selectFolder,
 * then the popup window is dismissed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class PopupItemClickListener implements AdapterView.OnItemClickListener {

    final AlbumFragment menu;
    final PopupWindow window;

    PopupItemClickListener(AlbumFragment menu, PopupWindow window) {
        this.menu = menu;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection runs before dismiss, so the popup closes only after the fragment has the
        // chosen position.
        menu.selectFolder(position);
        window.dismiss();
    }
}
