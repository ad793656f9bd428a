/*
 * Adds nothing of its own; it only passes the context on to ConfirmDialog.
 */
package com.elnoren.mobile.downloadspecial;

import android.content.Context;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * The download screens' question dialog: a message with an allow and a refuse button.
 */
public class TipDialog extends ConfirmDialog {

    public TipDialog(Context context) {
        super(context);
    }
}
