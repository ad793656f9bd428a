/*
 * Reacts to flower data updates from FlowerManager2 by asking the fragment's adapter to redraw its
 * rows.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.resource.flower.FlowerManager2;

class FlowerChangeListener implements FlowerManager2.FlowerUpdateListener {
    final TopicListFragment fragment;

    FlowerChangeListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.resource.flower.FlowerManager2.FlowerUpdateListener
    public void onDataChanged() {
        // The callback carries no hint of which rows changed, so the whole list is redrawn.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
