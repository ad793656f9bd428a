package com.elnoren.mobile.common;

import android.view.View;

class ToolbarOptionClickListener implements View.OnClickListener {
    final ToolbarPopup owner;
    final ToolbarPopup.OptionClickListener listener;

    final String option;

    ToolbarOptionClickListener(ToolbarPopup popup, ToolbarPopup.OptionClickListener listener1, String option1) {
        owner = popup;
        listener = listener1;
        option = option1;
    }

    /**
     * A null listener makes the option tap do nothing; the popup is not dismissed here.
     */
    public void onClick(View v) {
        if (listener != null) {
            listener.onOptionSelected(owner.popupWindow, option);
        }
    }
}
