/*
 * Closes the ConfirmDialog given at construction when clicked, whatever button index arrives; the
 * parent callback is stored but not read here.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * 点击后关闭确认对话框的监听器。
 */
class DialogDismissListener3 implements DialogInterface.OnClickListener {

    final ResourceActionCallback parent;
    final ConfirmDialog dialog;

    DialogDismissListener3(ResourceActionCallback parent, ConfirmDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    /**
     * 关闭对话框。
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored field rather than the DialogInterface parameter, so the dialog
        // closed is the one passed to the constructor.
        this.dialog.dismiss();
    }
}
