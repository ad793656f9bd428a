/*
 * Click handler for a row's move option that forwards the bound resource to the adapter's resource
 * click listener.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class MoveClickListener2 implements View.OnClickListener {
    final ResourceAdapter adapter;
    final Resource resource;

    MoveClickListener2(ResourceAdapter adapter, Resource resource) {
        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        // The adapter's listener is read at click time and must have been set by then.
        adapter.listener.onResourceClick(resource);
    }
}
