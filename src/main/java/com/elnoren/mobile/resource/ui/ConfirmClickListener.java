/*
 * Dialog button handler holding a subject's owner, key and catalog id, fixed when the dialog is
 * built; a click passes all three, in that order, to the fragment's unzipSubject.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;
    final String owner;
    final String key;
    final String cataid;

    ConfirmClickListener(MyAndFriendsSubDataFragment fragment, String owner, String key, String cataid) {
        this.fragment = fragment;
        this.owner = owner;
        this.key = key;
        this.cataid = cataid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.unzipSubject(owner, key, cataid);
    }
}
