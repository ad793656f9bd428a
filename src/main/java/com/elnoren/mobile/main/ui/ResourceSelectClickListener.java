/*
 * Forwards a click to the adapter's ResourceResolver as a selection of the bound resource, exactly
 * as the open and share listeners do. With SearchResourceCallback as the resolver, this opens the
 * resource in the fragment.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class ResourceSelectClickListener implements View.OnClickListener {
    final MineSearchAdapter adapter;
    final Resource resource;

    ResourceSelectClickListener(MineSearchAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        adapter.resourceResolver.onResourceSelected(resource);
    }
}
