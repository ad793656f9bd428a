/*
 * When its dialog closes, stops the fragment's resend countdown by setting its remaining count to
 * 0, then drops the fragment's reference to it.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

class CountdownDismissListener implements DialogInterface.OnDismissListener {
    final UserInfoEditFragment fragment;

    CountdownDismissListener(UserInfoEditFragment userInfoEditFragment) {
        this.fragment = userInfoEditFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // If no countdown is running, a dismiss changes nothing.
        if (this.fragment.countdownTask != null) {
            this.fragment.countdownTask.setRemaining(0);
            this.fragment.countdownTask = null;
        }
    }
}
