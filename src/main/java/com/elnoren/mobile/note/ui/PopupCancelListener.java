/*
 * A click handler that only dismisses the popup window it was built with; it makes no other change
 * to the fragment.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupCancelListener implements View.OnClickListener {
    final ShareDynamicFragment fragment;
    final PopupWindow popup;

    PopupCancelListener(ShareDynamicFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
