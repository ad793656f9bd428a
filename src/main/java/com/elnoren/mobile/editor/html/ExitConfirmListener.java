/*
 * Positive-button handler for the exit confirmation; it reaches the fragment through the
 * ExitCheckRunnable that built it and calls goBack2.
 */
package com.elnoren.mobile.editor.html;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ExitCheckRunnable check;

    ExitConfirmListener(ExitCheckRunnable check) {
        this.check = check;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        check.fragment.goBack2();
    }
}
