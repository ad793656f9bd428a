/*
 * Click handler that closes the fragment's avatar popup. The null and isShowing checks make a
 * click before the popup exists, or after it has closed, do nothing.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final UserInfoEditFragment activity;

    DismissDialogListener(UserInfoEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.avatarPopup != null && this.activity.avatarPopup.isShowing()) {
            this.activity.avatarPopup.dismiss();
        }
    }
}
