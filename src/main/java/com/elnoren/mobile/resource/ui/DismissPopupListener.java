/*
 * Button handler that closes the ConfirmDialog supplied to its constructor; the DialogInterface
 * and button index passed to onClick are not consulted.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

class DismissPopupListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.ResourceItemListener itemListener;

    final ConfirmDialog dialog;

    DismissPopupListener(FolderShelfFragment.ResourceItemListener itemListener, ConfirmDialog dialog) {
        this.itemListener = itemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.dismiss();
    }
}
