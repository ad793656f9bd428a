/*
 * A check box listener bound to one resource: checking calls onItemSelected and unchecking calls
 * onItemRemoved on the adapter's listener.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.resource.Resource;

/**
 * A row's check box in the folder editor: checking selects the row's resource, unchecking drops
 * it from the selection.
 */
class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ResourceListAdapter2 adapter;
    final Resource resource;

    ItemCheckedChangeListener(ResourceListAdapter2 adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is read at each change, so one set after binding still applies; with no
        // listener, changes are dropped.
        if (adapter.listener == null) {
            return;
        }
        if (isChecked) {
            adapter.listener.onItemSelected(resource);
        } else {
            adapter.listener.onItemRemoved(resource);
        }
    }
}
