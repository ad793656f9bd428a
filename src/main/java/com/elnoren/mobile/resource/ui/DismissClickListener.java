/*
 * Dialog button handler that dismisses the dialog passed to onClick, whichever button was pressed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment.ResourceItemListener itemListener;

    DismissClickListener(FolderShelfFragment.ResourceItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
