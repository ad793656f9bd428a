/*
 * Click handler that sends every tap on its view to the fragment's openCloudDisk method, with the
 * clicked view ignored.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    DeleteClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openCloudDisk();
    }
}
