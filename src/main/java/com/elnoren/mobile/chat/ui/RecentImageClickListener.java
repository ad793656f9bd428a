/*
 * On click, dismisses the recent image popup and then passes the stored image path to the popup's
 * listener.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class RecentImageClickListener implements View.OnClickListener {
    final String path;
    final RecentImagePopup popup;

    RecentImageClickListener(RecentImagePopup popup, String path) {
        this.popup = popup;
        this.path = path;
    }

    public void onClick(View v) {
        popup.dismiss();
        popup.listener.onImageSelected(path);
    }
}
