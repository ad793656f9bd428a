/*
 * Forwards the QR dialog's profile tap to the fragment, which asks for login or opens the profile
 * screen for result.
 */
package com.elnoren.mobile.main.branch;

import com.elnoren.mobile.login.ui.QrCodeDialog;

class QrCodeDialogListener implements QrCodeDialog.QrCodeDialogCallback {
    final PersonCenterFragment personCenter;

    QrCodeDialogListener(PersonCenterFragment personCenterFragment) {
        personCenter = personCenterFragment;
    }

    @Override
    public void onProfileClick() {
        personCenter.openPersonProfile();
    }
}
