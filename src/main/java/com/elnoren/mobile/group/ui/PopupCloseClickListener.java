/*
 * Close button of the QR code popup; it only dismisses the popup window it was built with.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseClickListener implements View.OnClickListener {
    final QrCodeFragment owner;
    final PopupWindow popupWindow;

    PopupCloseClickListener(QrCodeFragment owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
    }
}
