/*
 * Handles the check box of a folder row in the resource selector. Checking asks the selection
 * manager whether one more fits, then either records the folder or shows a limit message and
 * resets the box; unchecking is recorded without any check.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.ToastUtils;

class FolderCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ResourceSelectorAdapter adapter;
	final Resource resource;
	final ResourceSelectorAdapter.FolderViewHolder holder;
	
	FolderCheckListener(ResourceSelectorAdapter adapter, 
			Resource resource, ResourceSelectorAdapter.FolderViewHolder holder) {
		this.adapter = adapter;
		this.resource = resource;
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			// Any non-zero code counts as a refusal here. The toast reports getMaxCount() as the
			// limit, and resetCheckState undoes the tick so the box matches the selection.
			int errorCode = adapter.selectionManager.getCheckState(2);
			if (errorCode == 0) {
				adapter.selectionManager.onSelectionChanged(isChecked, resource);
			} else {
				ToastUtils.showLongText(adapter.context, "亲，最多只能选择" + 
						adapter.selectionManager.getMaxCount() + "个资源哦");
				adapter.resetCheckState(holder, resource);
			}
		} else {
			adapter.selectionManager.onSelectionChanged(isChecked, resource);
		}
	}

}
