/*
 * Keeps the fragment's selectedResources in step with the adapter's checkboxes and refreshes the
 * select-all text and action buttons after each change.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;

import java.util.Iterator;

class ResourceSelectionListener implements ResourceListAdapter2.ResourceActionListener {

	final ResourceEditFragment fragment;
	
	ResourceSelectionListener(ResourceEditFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onItemSelected(Resource resource) {
		// Appends the row as given; removal and lookup below match by cataid and key, not by
		// identity.
		fragment.selectedResources.add(resource);
		fragment.refreshSelectAllButton();
		fragment.updateButtons();
	}

	@Override
	public void onItemRemoved(Resource resource) {
		Iterator<Resource> iter = fragment.selectedResources.iterator();
		while (iter.hasNext()) {
			Resource r = iter.next();
			// Removes only the first entry whose cataid and key both match.
			if (StringUtils.isEqual(r.getCataid(), resource.getCataid()) && StringUtils.isEqual(r.getKey(), resource.getKey())) {
				iter.remove();
				break;
			}
		}
		
		fragment.refreshSelectAllButton();
		fragment.updateButtons();
	}

	@Override
	public boolean isItemSelected(Resource resource) {
		boolean selected = false;
		// Linear scan that stops at the first entry matching both cataid and key.
		for (Resource r : fragment.selectedResources) {
			if (StringUtils.isEqual(r.getCataid(), resource.getCataid()) && StringUtils.isEqual(r.getKey(), resource.getKey())) {
				selected = true;
				break;
			}
		}
		return selected;
	}

}
