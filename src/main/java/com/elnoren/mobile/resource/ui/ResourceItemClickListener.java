/*
 * Turns a tap on a selector row into a move request for that row's resource on the adapter's item
 * listener. The tap is ignored when ClickUtils.isFastClick(300L) reports a fast click or when no
 * listener is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.resource.Resource;

class ResourceItemClickListener implements android.view.View.OnClickListener {

	final ResourceSelectorAdapter adapter;
	final Resource resource;
	
	ResourceItemClickListener(ResourceSelectorAdapter adapter, Resource resource) {
		this.adapter = adapter;
		this.resource = resource;
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick(300L)) {
			return;
		}
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemMove(resource);
		}
	}
	
}
