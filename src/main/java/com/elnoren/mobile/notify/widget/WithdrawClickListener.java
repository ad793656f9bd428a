/*
 * Handles the withdraw item of the content popup: it closes the popup if it is still open, then
 * calls onPraiseClick on the body view's listener2.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * "撤回" in the content menu: closes the menu and asks the body listener to recall the notice
 * (NoticeDetailFragment's listener asks for confirmation under onPraiseClick, then recalls).
 */
class WithdrawClickListener implements View.OnClickListener {
    final NoticeBodyView owner;
    final PopupWindow window;

    WithdrawClickListener(NoticeBodyView owner, PopupWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        // Without a listener, the click only closes the popup.
        if (owner.listener2 != null) {
            owner.listener2.onPraiseClick();
        }
    }
}
