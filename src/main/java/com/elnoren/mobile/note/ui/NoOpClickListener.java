/*
 * Dialog button handler whose click does nothing, for buttons that need a listener but have no
 * action of their own.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final ShareRangeFragment owner;

    NoOpClickListener(ShareRangeFragment sharerangefragment) {
        owner = sharerangefragment;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
    }
}
