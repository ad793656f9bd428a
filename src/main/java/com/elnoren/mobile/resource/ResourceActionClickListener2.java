/*
 * Dialog button listener that closes the dialog and then runs ResourceOperator.performOperation
 * with the operator, context, resource, flag and callback it captured when it was built.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.DialogInterface;

class ResourceActionClickListener2 implements DialogInterface.OnClickListener {

    final ResourceOperator operator;
    final Context context;
    final Resource resource;
    final boolean flag;
    final ResourceOperator.OperationCallback callback;

    ResourceActionClickListener2(ResourceOperator operator, Context context, Resource resource, boolean flag, ResourceOperator.OperationCallback callback) {
        this.operator = operator;
        this.context = context;
        this.resource = resource;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it is already gone by the time the operation starts.
        dialog.dismiss();
        ResourceOperator.performOperation(operator, context, resource, flag, callback);
    }

}
