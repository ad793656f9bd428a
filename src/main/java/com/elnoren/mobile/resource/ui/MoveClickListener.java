/*
 * Click handler forwarding any tap on its view to the fragment's openDownloadCenter method; the
 * clicked view is not inspected.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class MoveClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    MoveClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openDownloadCenter();
    }
}
