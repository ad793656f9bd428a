/*
 * Closes the dialog whose button was clicked, whichever button it was, such as the notice about an
 * unavailable replay.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{

    final MissionListFragment fragment;

    DismissDialogListener(MissionListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
