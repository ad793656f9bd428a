/*
 * Dialog button handler that only dismisses its dialog; QrResultRunnable attaches it to the
 * positive button of the no-result alert.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final QrResultRunnable resultRunnable;

    DismissClickListener(QrResultRunnable runnable) {
        this.resultRunnable = runnable;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
