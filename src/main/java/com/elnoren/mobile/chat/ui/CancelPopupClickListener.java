/*
 * Click handler that dismisses the given QR toolbar popup only while it is still showing, so a
 * repeated tap or a null popup does nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 点击关闭工具箱
 */
class CancelPopupClickListener implements View.OnClickListener {
    final GroupQrCodeFragment fragment;
    final PopupWindow popup;

    CancelPopupClickListener(GroupQrCodeFragment fragment, PopupWindow popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
