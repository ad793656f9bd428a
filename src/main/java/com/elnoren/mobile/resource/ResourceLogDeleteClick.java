/*
 * Click handler bound to one record that passes it to confirmRemove on the adapter's callback,
 * which confirms first or toggles its top mark directly.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.elnoren.mobile.resource.ui.ResourceLog;

class ResourceLogDeleteClick implements View.OnClickListener {
    final MineAdapter adapter;
    final ResourceLog log;

    ResourceLogDeleteClick(MineAdapter adapter, ResourceLog log) {
        this.adapter = adapter;
        this.log = log;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.confirmRemove(log);
    }
}
