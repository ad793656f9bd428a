/*
 * Redraws the detail fragment's reply list whenever FlowerManager2 reports updated flower data, by
 * telling the reply adapter that its data changed.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.resource.flower.FlowerManager2;

class FlowerChangeListener implements FlowerManager2.FlowerUpdateListener {
    final NoticeDetailFragment host;

    FlowerChangeListener(NoticeDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onFlowerUpdated() {
        host.replyListAdapter.notifyDataSetChanged();
    }
}
