/*
 * Keeps the search screen's confirm button in step with the current selection. With nothing chosen
 * it is disabled, grey and labelled "确定" (confirm); with a selection it is enabled, blue and shows
 * the count.
 */
package com.elnoren.mobile.resource.ui;

import android.graphics.Color;

import com.elnoren.mobile.resource.Resource;

import java.util.List;

class ConfirmButtonUpdater implements ResourceSelectorFragment.SelectionListener {

	final ResourceSelectSearcherActivity activity;
	
	ConfirmButtonUpdater(ResourceSelectSearcherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(List<Resource> resources) {
		// An empty list resets the label to plain "确定", and three selected resources give "确定(3)".
		if (resources.isEmpty()) {
			activity.confirmButton.setEnabled(false);
			activity.confirmButton.setText("确定");
			activity.confirmButton.setTextColor(Color.parseColor("#999999"));
		} else {
			activity.confirmButton.setEnabled(true);
			activity.confirmButton.setText("确定(" + resources.size() + ")");
			activity.confirmButton.setTextColor(Color.parseColor("#0099FF"));
		}	
	}
	
}
