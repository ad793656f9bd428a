/*
 * Dismisses the image-options popup first, then asks the reply editor fragment to take a photo.
 * The fragment and the popup are fixed when the listener is made.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** "Take a photo" in the image options of the reply editor. */
class TakePhotoClickListener implements View.OnClickListener {
    final ReplyEditorFragment fragment;
    final PopupWindow window;

    TakePhotoClickListener(ReplyEditorFragment fragment, PopupWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        fragment.takePhoto();
    }
}
