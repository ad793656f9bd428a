/*
 * Click handler that routes every tap on its view to the fragment's openRecentViewed method,
 * whichever view it was.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    SubmitClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openRecentViewed();
    }
}
