package com.elnoren.mobile.resource;

import android.view.View;

/**
 * Open button handler; it is skipped when the adapter has no action listener.
 */
class ResourceOpenClickListener implements View.OnClickListener {
    final ResCourseAdapter adapter;
    final Resource resource;

    ResourceOpenClickListener(ResCourseAdapter adapter, Resource resource) {

        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {

        if (adapter.actionListener != null) {
            adapter.actionListener.onDelete(resource);
        }
    }
}
