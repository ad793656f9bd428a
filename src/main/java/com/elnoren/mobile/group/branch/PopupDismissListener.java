package com.elnoren.mobile.group.branch;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Clears the anchor view's highlight when the popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final View popupView;
    final TopicListFragment fragment;

    PopupDismissListener(TopicListFragment fragment, View popupView) {
        this.fragment = fragment;
        this.popupView = popupView;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        // A value of 0 is fully transparent.
        this.popupView.setBackgroundColor(0);
    }
}
