/*
 * Handles the confirm button of UserInfoFragment2's logout dialog. It closes the dialog, logs out
 * through LoginManager, then sets the result and finishes the fragment's activity.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.login.LoginManager;

/**
 * Confirms the logout: signs out (clearing the user's caches) and leaves the profile with result
 * code 5 (MODE_OTHER), on which the personal center opens the login screen.
 */
class QuitDialogListener implements DialogInterface.OnClickListener {

    final UserInfoFragment2 fragment;

    QuitDialogListener(UserInfoFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The fragment's activity field is the context for LoginManager.
        LoginManager.getInstance(fragment.activity).logout();
        // The result is set before finish, so the calling screen receives this code.
        fragment.activity.setResult(UserInfoFragment2.MODE_OTHER);
        fragment.activity.finish();
    }
}
