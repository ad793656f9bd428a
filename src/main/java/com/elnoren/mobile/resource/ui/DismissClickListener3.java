/*
 * Dialog click handler that closes the dialog it was invoked from, whatever button was pressed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class DismissClickListener3 implements DialogInterface.OnClickListener {
    final SelectorItemClickListener owner;

    DismissClickListener3(SelectorItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
    }
}
