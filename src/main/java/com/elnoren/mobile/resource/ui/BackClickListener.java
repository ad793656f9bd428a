/*
 * Click handler that forwards any tap on its view to the fragment's openSystemApp method, ignoring
 * the clicked view.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    BackClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSystemApp();
    }
}
