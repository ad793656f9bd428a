/*
 * Negative-button handler for the cataid 100000002 delete confirmation built in
 * ResourceActionCallback.onDelete; it only dismisses the stored ConfirmDialog and changes nothing
 * else.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final ResourceActionCallback parent;
    final ConfirmDialog dialog;

    CancelClickListener2(ResourceActionCallback resourceActionCallback, ConfirmDialog confirmDialog) {
        this.parent = resourceActionCallback;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
