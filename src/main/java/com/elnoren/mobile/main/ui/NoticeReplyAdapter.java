/*
 * Callback for a flower-count load that writes the loaded counts into the given fragment's header
 * view.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlowerData;

/**
 * Shows the user's flower counts, once loaded, in the profile header of the settings screen.
 */
class NoticeReplyAdapter implements FlowerManager.Callback {
    final ProfileInfoFragment fragment;

    NoticeReplyAdapter(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(UserFlowerData data) {
        // The load can finish after the fragment is detached; this check skips the update then, so
        // the header view is not touched.
        if (fragment.isAdded()) {
            fragment.userHeaderView.setFlowerData(data);
        }
    }
}
