/*
 * Click handler that asks the adapter's callback to load more items for whichever tab is current.
 */
package com.elnoren.mobile.resource;

import android.view.View;

class ResourceRefreshClick implements View.OnClickListener {
    final MineAdapter adapter;

    ResourceRefreshClick(MineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.loadMoreItems();
    }
}
