/*
 * Dialog button handler that opens the fragment's scanner, whichever button was pressed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ActionClickListener implements DialogInterface.OnClickListener {
    final ResourceHomeFragment fragment;

    ActionClickListener(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openScanner();
    }
}
