/*
 * A ConfirmDialog whose body is any view the caller supplies. Its two methods return the dialog
 * itself so that setup can be chained, for example new
 * CustomDialog(context).setView(view).setPositiveButton(text, listener).
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * A confirm dialog that shows a view of the caller's in place of a message.
 */
public class CustomDialog extends ConfirmDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog setView(View view) {
        setCustomView(view);
        return this;
    }

    @Override
    public CustomDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // Overridden only to return CustomDialog, so chaining can continue with this class's
        // methods.
        super.setPositiveButton(text, listener);
        return this;
    }
}
