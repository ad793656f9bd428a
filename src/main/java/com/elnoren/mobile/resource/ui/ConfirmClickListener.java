package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

/**
 * The positive button of the unzip prompt, which starts extraction for the captured package.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;
    final String owner;
    final String key;
    final String cataid;

    ConfirmClickListener(MyAndFriendsSubDataFragment this$0, String o, String k, String c) {
        fragment = this$0;
        owner = o;
        key = k;
        cataid = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.unzipSubject(owner, key, cataid);
    }
}
