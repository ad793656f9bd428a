/*
 * Closes the folder popup when the dimmed area around the list is tapped; taps on the list itself
 * are handled by the list's own views.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** A tap on the dark area around the folder list closes it. */
class FolderBackgroundClickListener implements View.OnClickListener {
    final AlbumFragment fragment;
    final PopupWindow popupWindow;

    FolderBackgroundClickListener(AlbumFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
