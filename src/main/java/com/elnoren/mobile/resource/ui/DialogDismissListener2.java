/*
 * Click handler for a ConfirmDialog shown by ResourceSelectorFragment that closes that dialog
 * whichever button was pressed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final ResourceSelectorFragment fragment;
    final ConfirmDialog dialog;

    DialogDismissListener2(ResourceSelectorFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // Dismisses the captured ConfirmDialog rather than the dlg passed in.
        dialog.dismiss();
    }
}
