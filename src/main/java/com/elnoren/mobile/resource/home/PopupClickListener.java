/*
 * Handles taps on the popup's dismiss area: in select mode a tap only leaves select mode and
 * redraws the list; otherwise it closes the window.
 */
package com.elnoren.mobile.resource.home;

import android.view.View;

class PopupClickListener implements View.OnClickListener {

    final InviteUnitPopup popup;

    PopupClickListener(InviteUnitPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.adapter.isSelectMode()) {
            popup.adapter.setSelectMode(false);
            popup.adapter.notifyDataSetChanged();
        } else {
            popup.popupWindow.dismiss();
        }
    }
}
