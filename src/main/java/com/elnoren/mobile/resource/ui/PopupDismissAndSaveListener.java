/*
 * Click handler for a popup action: it closes the popup first, then asks the publishing activity
 * to save the resource.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissAndSaveListener implements View.OnClickListener {

    final PublishResourceActivity activity;
    final PopupWindow popupWindow;

    PopupDismissAndSaveListener(PublishResourceActivity act, PopupWindow win) {
        activity = act;
        popupWindow = win;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.saveResource();
    }
}
