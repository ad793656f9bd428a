/*
 * Handles the Copy button in the title toolbar. It closes the popup if it is still showing, then
 * has the owner put the title text on the clipboard through openRewardList.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;
import android.widget.PopupWindow;

class CopyClickListener implements View.OnClickListener {
    final NoticeBodyView owner;
    final PopupWindow window;

    CopyClickListener(NoticeBodyView owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        owner.openRewardList();
    }
}
