/*
 * Opens the bookshelf through the fragment for any button of the dialog, since which is ignored.
 */
package com.elnoren.mobile.resource.home;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final UnitHomeFragment fragment;

    DialogClickListener(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openBookshelf();
    }
}
