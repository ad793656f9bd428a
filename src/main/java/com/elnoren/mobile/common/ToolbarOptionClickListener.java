/*
 * Click handler for one option in a ToolbarPopup. It forwards the popup window and the option text
 * to the caller's listener.
 */
package com.elnoren.mobile.common;

import android.view.View;

class ToolbarOptionClickListener implements View.OnClickListener {
    final ToolbarPopup owner;
    final ToolbarPopup.OptionClickListener listener;

    final String option;

    ToolbarOptionClickListener(ToolbarPopup popup, ToolbarPopup.OptionClickListener listener, String option) {
        owner = popup;
        this.listener = listener;
        this.option = option;
    }

    public void onClick(View v) {
        // A null listener makes the click do nothing.
        if (listener != null) {
            // The window is read from the owner at click time, so it is whatever popup the last
            // addOptions call built.
            listener.onOptionSelected(owner.popupWindow, option);
        }
    }
}
