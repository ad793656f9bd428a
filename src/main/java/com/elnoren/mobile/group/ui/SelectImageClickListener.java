/*
 * Closes the image-options popup first, then asks the reply editor fragment to open the album.
 * Both the fragment and the popup are bound when the listener is made.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** "Choose from the album" in the image options of the reply editor. */
class SelectImageClickListener implements View.OnClickListener {
    final ReplyEditorFragment fragment;
    final PopupWindow window;

    SelectImageClickListener(ReplyEditorFragment fragment, PopupWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        fragment.openAlbum();
    }
}
