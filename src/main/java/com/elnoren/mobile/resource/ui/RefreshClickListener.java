/*
 * Click handler that hands every tap to the fragment's openResourceCenter method, ignoring which
 * view was clicked.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    RefreshClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openResourceCenter();
    }
}
