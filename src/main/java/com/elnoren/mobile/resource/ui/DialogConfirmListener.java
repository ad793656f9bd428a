/*
 * Opens the bookshelf through the fragment when any button of its dialog is clicked, without
 * checking which.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    DialogConfirmListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.gotoBookshelf();
    }
};
