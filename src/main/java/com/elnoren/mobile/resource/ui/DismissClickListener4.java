/*
 * Dialog button handler tied to a ResourceSearchFragment2 that only dismisses the ConfirmDialog
 * passed in; the owner reference is kept but not read here.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissClickListener4 implements DialogInterface.OnClickListener {
    final ResourceSearchFragment2 owner;
    final ConfirmDialog dialog;

    DismissClickListener4(ResourceSearchFragment2 owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
