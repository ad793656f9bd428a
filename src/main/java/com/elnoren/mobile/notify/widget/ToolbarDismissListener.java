/*
 * When the title popup from copyContent is dismissed, this resets both the title and content
 * backgrounds to white, undoing the gray highlight.
 */
package com.elnoren.mobile.notify.widget;

import android.graphics.Color;
import android.widget.PopupWindow;

class ToolbarDismissListener implements PopupWindow.OnDismissListener {
    final NoticeBodyView owner;

    ToolbarDismissListener(NoticeBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.titleView2.setBackgroundColor(Color.WHITE);
        owner.contentView5.setBackgroundColor(Color.WHITE);
    }
}
