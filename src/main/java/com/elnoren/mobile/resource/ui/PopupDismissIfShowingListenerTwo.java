/*
 * Click handler that behaves like PopupDismissIfShowingListener: it dismisses the popup only if it
 * is non-null and currently showing, and otherwise does nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissIfShowingListenerTwo implements View.OnClickListener {

    final PublishResourceActivity activity;
    final PopupWindow popupWindow;

    PopupDismissIfShowingListenerTwo(PublishResourceActivity act, PopupWindow win) {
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
