/*
 * Handles the check box of a resource row in the selector. A new tick is first checked against the
 * selection limits, and only an accepted tick or an untick reaches the selection manager.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.ToastUtils;

class ResourceCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ResourceSelectorAdapter adapter;
	final Resource resource;
	final ResourceSelectorAdapter.ItemViewHolder holder;
	
	ResourceCheckListener(ResourceSelectorAdapter adapter, Resource resource, ResourceSelectorAdapter.ItemViewHolder holder) {
		this.adapter = adapter;
		this.resource = resource;
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			int errorCode = adapter.selectionManager.getCheckState(1);
			// Code 0 accepts the tick, 1 means the overall count limit was hit and 2 the folder
			// limit. Each refusal shows the matching limit in a toast and resets the box, and any
			// other code is accepted just like 0.
			switch (errorCode) {
			case 0:
				adapter.selectionManager.onSelectionChanged(isChecked, resource);
				break;
			case 1:
				ToastUtils.showLongText(adapter.context, "亲，最多只能选择" +
						adapter.selectionManager.getMaxCount() + "个资源哦");
				adapter.resetCheckState(holder, resource);
				break;
			case 2:
				ToastUtils.showLongText(adapter.context, "亲，最多只能选择" + 
						adapter.selectionManager.getFolderCanSelectCount() + "个文件夹哦");
				adapter.resetCheckState(holder, resource);
				break;
			default:
				adapter.selectionManager.onSelectionChanged(isChecked, resource);
				break;
			}
		} else {
			adapter.selectionManager.onSelectionChanged(isChecked, resource);
		}
	}

}
