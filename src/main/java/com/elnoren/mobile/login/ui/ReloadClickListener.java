/*
 * Dialog button handler that calls the fragment's submitForm again, for any button index.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final UserInfoEditFragment fragment;

    ReloadClickListener(UserInfoEditFragment userInfoEditFragment) {
        this.fragment = userInfoEditFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.submitForm();
    }
}
