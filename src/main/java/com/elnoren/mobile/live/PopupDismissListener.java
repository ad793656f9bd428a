/*
 * View click listener whose only action is dismissing the PopupWindow passed in at construction;
 * it also keeps the live controller reference.
 */
package com.elnoren.mobile.live;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
    final LiveController controller;
    final PopupWindow window;

    PopupDismissListener(LiveController liveController, PopupWindow popupwindow) {
        controller = liveController;
        window = popupwindow;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
