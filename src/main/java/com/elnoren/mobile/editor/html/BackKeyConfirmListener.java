/*
 * Positive-button handler for the back-key discard dialog; it reaches the fragment through the
 * check runnable that created it and calls goBack2.
 */
package com.elnoren.mobile.editor.html;

import android.content.DialogInterface;

class BackKeyConfirmListener implements DialogInterface.OnClickListener {
    final BackKeyCheckRunnable check;

    BackKeyConfirmListener(BackKeyCheckRunnable check) {
        this.check = check;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        check.keyListener.fragment.goBack2();
    }
}
