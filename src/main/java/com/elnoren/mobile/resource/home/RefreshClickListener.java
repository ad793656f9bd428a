/*
 * Dialog button handler that starts a new scan in the given UnitHomeFragment, whichever button it
 * is attached to.
 */
package com.elnoren.mobile.resource.home;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {

    final UnitHomeFragment fragment;

    RefreshClickListener(UnitHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startScan();
    }
}
