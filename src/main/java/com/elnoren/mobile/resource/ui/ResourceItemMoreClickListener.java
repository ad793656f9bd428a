/*
 * Turns a tap on a row's extra control into a remove request for that resource on the adapter's
 * item listener. The tap is ignored when ClickUtils.isFastClick(300L) reports a fast click or when
 * no listener is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.resource.Resource;

class ResourceItemMoreClickListener implements android.view.View.OnClickListener {

	final ResourceSelectorAdapter adapter;
	final Resource resource;

	ResourceItemMoreClickListener(ResourceSelectorAdapter adapter, Resource resource) {
		this.adapter = adapter;
		this.resource = resource;
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick(300L)) {
			return;
		}
		if (adapter.itemClickListener != null) {
			adapter.itemClickListener.onItemRemove(resource);
		}
	}

}
