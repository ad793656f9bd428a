/*
 * Dialog button handler that opens the fragment's bookshelf, whichever button triggered it.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final ResourceHomeFragment fragment;

    DeleteConfirmListener2(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openBookshelf();
    }
}
