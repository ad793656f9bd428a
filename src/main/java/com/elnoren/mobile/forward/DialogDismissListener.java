/*
 * Dialog button handler that closes whichever dialog the activity currently holds in
 * confirmDialog, not a dialog captured at construction.
 */
package com.elnoren.mobile.forward;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener {

    final ForwardActivity activity;

    DialogDismissListener(ForwardActivity forwardactivity) {
        activity = forwardactivity;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        activity.confirmDialog.dismiss();
    }
}
