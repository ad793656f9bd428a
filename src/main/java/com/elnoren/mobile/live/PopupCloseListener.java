/*
 * Click listener that dismisses the popup window it was built with; the controller is held
 * alongside but the click does nothing else.
 */
package com.elnoren.mobile.live;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseListener implements View.OnClickListener {
    final LiveController controller;
    final PopupWindow window;

    PopupCloseListener(LiveController liveController, PopupWindow popupwindow) {
        this.controller = liveController;
        this.window = popupwindow;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
