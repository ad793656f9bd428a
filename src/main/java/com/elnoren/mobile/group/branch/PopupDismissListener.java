/*
 * Resets the given view's background to transparent when its popup closes, so any colour it was
 * given while the popup was open is cleared.
 */
package com.elnoren.mobile.group.branch;

import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final View popupView;
    final TopicListFragment fragment;

    PopupDismissListener(TopicListFragment fragment, View popupView) {
        this.fragment = fragment;
        this.popupView = popupView;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        // Only popupView is touched; the fragment reference is not used on dismiss.
        this.popupView.setBackgroundColor(Color.TRANSPARENT);
    }
}
