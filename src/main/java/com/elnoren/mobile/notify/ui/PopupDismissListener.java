/*
 * Handles dismissal of the reply popup. It hides the backdrop view that showReplyMenu made
 * visible, so the backdrop lasts as long as the popup.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NoticeReplyAdapter owner;
    final View view;

    PopupDismissListener(NoticeReplyAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.setVisibility(View.GONE);
    }
}
