/*
 * When the flower manager reports an update, tells the fragment's reply list adapter its data
 * changed, so the visible reply rows are rebound.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerManager2;

class AdapterRefreshCallback implements FlowerManager2.FlowerUpdateListener {

    final TopicBodyFragment outer;

    AdapterRefreshCallback(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onFlowerUpdated() {
        outer.replyListAdapter.notifyDataSetChanged();
    }
}
