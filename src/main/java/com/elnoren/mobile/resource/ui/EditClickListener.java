/*
 * Click handler that calls the fragment's openCloudContainer method for any tap, independent of
 * which view raised it.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    EditClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openCloudContainer();
    }
}
