/*
 * Click handler that dismisses the QR toolbar popup when its background container is tapped, with
 * no check on whether it is showing.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 点击关闭工具箱
 */
class DismissPopupListener implements View.OnClickListener {
    final GroupQrCodeFragment fragment;
    final PopupWindow popup;

    DismissPopupListener(GroupQrCodeFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
