/*
 * Click handler bound to one record that hands it to confirmRemove on the adapter's callback; the
 * callback is not null-checked here.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.elnoren.mobile.resource.ui.ResourceLog;

class ResourceLogRemoveClick implements View.OnClickListener {
    final MineAdapter adapter;
    final ResourceLog log;

    ResourceLogRemoveClick(MineAdapter adapter, ResourceLog log) {
        this.adapter = adapter;
        this.log = log;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.confirmRemove(log);
    }
}
