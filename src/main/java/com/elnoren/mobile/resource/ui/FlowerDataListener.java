/*
 * Receives the result of a flower fetch for the subscription folder list and redraws the list when
 * the data arrives; failures are ignored, so rows keep their current state.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;

import java.util.List;

class FlowerDataListener implements SubFlowerPetalManager.FlowerLoadCallback {
	
	final SubscriptionFolderFragment fragment;

	FlowerDataListener(SubscriptionFolderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadSucceeded(List<SubFlowerData> flowers) {
		// The adapter is redrawn only while the fragment is attached, since the fetch can complete
		// after it has left its activity.
		if (fragment.isAdded()) {
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadFailed(String reason) {
	}

}
