/*
 * Clears the fragment's open flag whenever the folder popup closes, however it was closed, so the
 * next tap on the folder button can show it again.
 */
package com.elnoren.mobile.group.ui;

import android.widget.PopupWindow;

/** Once the folder list has closed, the folder button opens it again. */
class FolderPopupDismissListener implements PopupWindow.OnDismissListener {
    final AlbumFragment fragment;

    FolderPopupDismissListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        fragment.folderPopupOpened = false;
    }
}
