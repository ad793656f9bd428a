/*
 * Closes the image options popup it was given and nothing more.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** "Cancel" in the image options of the reply editor. */
class PopupCancelListener implements View.OnClickListener {
    final ReplyEditorFragment fragment;
    final PopupWindow window;

    PopupCancelListener(ReplyEditorFragment fragment, PopupWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Only the popup is dismissed; no picture action runs.
        window.dismiss();
    }
}
