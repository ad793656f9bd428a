/*
 * Clears the given view's background to transparent when the popup it belongs to is dismissed,
 * removing any colour set on it while the popup was open.
 */
package com.elnoren.mobile.group.branch;

import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissResetListener implements PopupWindow.OnDismissListener {
    final View popupView;
    final TopicListFragment fragment;

    PopupDismissResetListener(TopicListFragment fragment, View popupView) {
        this.fragment = fragment;
        this.popupView = popupView;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        // Only popupView is changed; nothing on the fragment is reset here.
        this.popupView.setBackgroundColor(Color.TRANSPARENT);
    }
}
