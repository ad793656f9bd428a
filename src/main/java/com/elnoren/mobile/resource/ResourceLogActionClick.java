/*
 * Click handler bound to one record that asks the adapter's callback for the delete dialog, and
 * does nothing when no callback is set.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.elnoren.mobile.resource.ui.ResourceLog;

class ResourceLogActionClick implements View.OnClickListener {
    final MineAdapter adapter;
    final ResourceLog log;

    ResourceLogActionClick(MineAdapter adapter, ResourceLog log) {
        this.adapter = adapter;
        this.log = log;
    }

    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.showDeleteDialog(log);
        }
    }
}
