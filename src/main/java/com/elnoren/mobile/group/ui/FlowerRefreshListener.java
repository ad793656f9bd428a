/*
 * Redraws the topic list whenever flower data reports an update, by telling the fragment's topic
 * adapter that its data changed.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerManager2;

class FlowerRefreshListener implements FlowerManager2.FlowerUpdateListener {
    final GroupTopicListFragment owner;

    FlowerRefreshListener(GroupTopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowerUpdated() {
        owner.topicAdapter.notifyDataSetChanged();
    }
}
