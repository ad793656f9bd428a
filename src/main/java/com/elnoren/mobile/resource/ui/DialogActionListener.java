/*
 * Starts the fragment's code scan when any button of the attached dialog is clicked; which is not
 * checked.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class DialogActionListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    DialogActionListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.scanCode();
    }
};
