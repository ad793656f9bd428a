/*
 * Reports the position and item captured at bind time to the adapter's listener when a row name is
 * clicked. It does nothing while no listener is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final FolderSelectAdapter adapter;
    final int position;
    final Object item;

    ItemClickListener(FolderSelectAdapter adapter, int position, Object item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    };

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClicked(position, item);
        }
    }
};
