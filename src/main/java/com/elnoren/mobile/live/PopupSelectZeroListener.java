/*
 * Popup option listener that dismisses its window first and then calls stopLive(0) on the
 * controller, the choice the one variant makes with 1.
 */
package com.elnoren.mobile.live;

import android.view.View;
import android.widget.PopupWindow;

class PopupSelectZeroListener implements View.OnClickListener {
    final LiveController controller;
    final PopupWindow window;

    PopupSelectZeroListener(LiveController liveController, PopupWindow popupwindow) {
        controller = liveController;
        window = popupwindow;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
        controller.stopLive(0);
    }
}
