/*
 * Forwards a click to the adapter's ResourceResolver as a selection of the bound resource, making
 * the same onResourceSelected call as the open and select listeners. With SearchResourceCallback,
 * a null resource is ignored.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class ResourceShareClickListener implements View.OnClickListener {
    final MineSearchAdapter adapter;
    final Resource resource;

    ResourceShareClickListener(MineSearchAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        adapter.resourceResolver.onResourceSelected(resource);
    }
}
