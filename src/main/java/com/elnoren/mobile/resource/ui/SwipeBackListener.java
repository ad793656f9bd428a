/*
 * Links a SwipeBackLayout swipe on the folder screen to the host activity's back handling, so
 * swiping and pressing back take the same path.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.widget.SwipeBackLayout;

/**
 * Swiping the folder away goes back, as the back button does.
 */
class SwipeBackListener implements SwipeBackLayout.OnSwipeBackListener {
    final FolderShelfFragment fragment;

    SwipeBackListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeBack() {
        // The fragment may already be detached when the swipe ends. In that case getActivity is
        // null and the swipe does nothing.
        if (fragment.getActivity() != null) {
            fragment.getActivity().onBackPressed();
        }
    }
}
