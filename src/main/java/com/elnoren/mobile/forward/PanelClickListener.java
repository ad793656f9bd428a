/*
 * Background click handler that closes the owning popup's window; show must already have created
 * popupWindow.
 */
package com.elnoren.mobile.forward;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final OptionsPanelPopup owner;

    PanelClickListener(OptionsPanelPopup optionspanelpopup) {
        owner = optionspanelpopup;
    }

    public void onClick(View view) {
        owner.popupWindow.dismiss();
    }
}
