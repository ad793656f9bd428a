/*
 * On any dismissal of the popup, however it was closed, resets the background of the body view's
 * contentView5 to white.
 */
package com.elnoren.mobile.notify.widget;

import android.graphics.Color;
import android.widget.PopupWindow;

/**
 * When the content's copy/withdraw menu closes, the pressed content loses its grey highlight.
 */
class ContentMenuDismissListener implements PopupWindow.OnDismissListener {
    final NoticeBodyView owner;

    ContentMenuDismissListener(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.contentView5.setBackgroundColor(Color.WHITE);
    }
}
