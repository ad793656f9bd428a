/*
 * Dialog button handler whose only effect is to dismiss the dialog, whichever button fired it; it
 * does not touch the stored activity.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final MissonGroupActivity activity;

    DismissClickListener2(MissonGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
    }
}
