/*
 * Handles the copy item of the content popup: it closes the popup if it is still open, then calls
 * the body view's openReward.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * "复制" in the content menu: closes the menu and copies the notice's content.
 */
class ContentCopyClickListener implements View.OnClickListener {
    final NoticeBodyView owner;
    final PopupWindow window;

    ContentCopyClickListener(NoticeBodyView owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // The null and showing checks let the click still work after the window is already gone.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        owner.openReward();
    }
}
