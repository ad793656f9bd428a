/*
 * Dismisses the popup window it was built with when its view is clicked, and changes nothing else.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseListener implements View.OnClickListener {
    final ShareDynamicFragment fragment;
    final PopupWindow popup;

    PopupCloseListener(ShareDynamicFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
