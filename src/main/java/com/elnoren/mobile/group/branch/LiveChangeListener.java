/*
 * Redraws the rows of the fragment's adapter whenever LiveStatusManager reports a live status
 * change.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.live.LiveStatusManager;

class LiveChangeListener implements LiveStatusManager.LiveManagerListener {
    final TopicListFragment fragment;

    LiveChangeListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.live.LiveStatusManager.LiveManagerListener
    public void onStatusChanged() {
        // The callback carries no detail about which stream changed, so the whole list is
        // refreshed.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
