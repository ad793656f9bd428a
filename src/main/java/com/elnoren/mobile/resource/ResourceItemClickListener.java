/*
 * Click listener for a resource row that reports its bound resource to the adapter's
 * actionListener through onEdit. It does nothing when no listener is set.
 */
package com.elnoren.mobile.resource;

import android.view.View;

class ResourceItemClickListener implements View.OnClickListener {
    final ResCourseAdapter adapter;
    final Resource resource;

    ResourceItemClickListener(ResCourseAdapter adapter, Resource resource) {

        this.adapter = adapter;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {

        if (adapter.actionListener != null) {
            adapter.actionListener.onEdit(resource);
        }
    }
}
