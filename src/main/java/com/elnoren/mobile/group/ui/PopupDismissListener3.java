/*
 * Popup dismiss handler that hides the view it was given whenever the popup closes, however it was
 * dismissed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener3 implements PopupWindow.OnDismissListener {
    final TopicReplyAdapter adapter;
    final View view;

    PopupDismissListener3(TopicReplyAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.setVisibility(View.GONE);
    }
}
