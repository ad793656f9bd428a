/*
 * Dialog button handler that closes the dialog it belongs to; the invite error dialog uses it for
 * its cancel button.
 */
package com.elnoren.mobile.main.branch;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final PersonCenterFragment personCenter;

    DialogDismissListener(PersonCenterFragment personCenterFragment) {
        personCenter = personCenterFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
