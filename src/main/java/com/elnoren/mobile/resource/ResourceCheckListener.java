/*
 * Forwards a row checkbox's new state and its bound resource to the adapter's selectionCallback.
 * That callback must be set before any box is toggled, because it is called without a null check.
 */
package com.elnoren.mobile.resource;

import android.widget.CompoundButton;

class ResourceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ResCourseAdapter adapter;
    final Resource resource;

    ResourceCheckListener(ResCourseAdapter adapter, Resource resource) {

        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        adapter.selectionCallback.onSelectionChanged(isChecked, resource);
    }
}
