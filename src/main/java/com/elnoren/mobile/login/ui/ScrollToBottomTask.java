/*
 * A Runnable posted for UserInfoEditFragment that brings the last fields of its scroll view into
 * sight.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the profile form to its end, where the fields being edited are.
 */
class ScrollToBottomTask implements Runnable {

    final UserInfoEditFragment fragment;

    ScrollToBottomTask(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View root = fragment.getView();
        // A fragment whose view is gone, or a layout without that scroll view, makes the task do
        // nothing.
        View scrollView = root == null ? null : root.findViewById(io.vov.vitamio.R.id.scrollView);
        if (scrollView instanceof ScrollView) {
            ((ScrollView) scrollView).fullScroll(View.FOCUS_DOWN);
        }
    }
}
