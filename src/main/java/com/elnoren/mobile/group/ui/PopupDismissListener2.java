/*
 * Click handler that closes the popup window it was given; the click acts on nothing else.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener2 implements View.OnClickListener {
    final ReplyEditorFragment editor;
    final PopupWindow popup;

    PopupDismissListener2(ReplyEditorFragment editor , PopupWindow popupWindow) {
        this.editor = editor;
        this.popup = popupWindow;
    }

    @Override
    public void onClick(View v) {
        this.popup.dismiss();
    }
}
