/*
 * Click handler that closes the given popup only when one exists and is showing; the null and
 * showing checks make a click with no open popup do nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissIfShowingListener implements View.OnClickListener {

    final PublishResourceActivity activity;
    final PopupWindow popupWindow;

    PopupDismissIfShowingListener(PublishResourceActivity act, PopupWindow win) {
        activity = act;
        popupWindow = win;
    }

    @Override
    public void onClick(View v) {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
