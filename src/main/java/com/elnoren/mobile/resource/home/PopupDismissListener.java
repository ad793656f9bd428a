/*
 * Forwards every close of the popup window, whatever caused it, to the popup's selection listener
 * when one is set.
 */
package com.elnoren.mobile.resource.home;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final InviteUnitPopup popup;

    PopupDismissListener(InviteUnitPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        if (popup.listener != null) {
            popup.listener.onDismiss();
        }
    }
}
