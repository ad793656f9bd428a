/*
 * Dialog button listener that closes the dialog it belongs to, whichever button was pressed.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {

    final ResourceOperator operator;

    DismissClickListener2(ResourceOperator operator) {
        this.operator = operator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
