/*
 * Forwards a click to the adapter's ResourceResolver as a selection of the bound resource. It
 * makes the same call as the select and share listeners. With SearchResourceCallback as the
 * resolver, a non-null resource is opened through the fragment.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class ResourceOpenClickListener implements View.OnClickListener {
    final MineSearchAdapter adapter;
    final Resource resource;

    ResourceOpenClickListener(MineSearchAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        adapter.resourceResolver.onResourceSelected(resource);
    }
}
