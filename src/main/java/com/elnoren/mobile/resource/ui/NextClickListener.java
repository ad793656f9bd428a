/*
 * Passes a next-button click, with the row's item cast to Resource, to the adapter's listener. The
 * adapter attaches it only to navigable resource rows.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class NextClickListener implements View.OnClickListener {
    final FolderSelectAdapter adapter;
    final Object item;

    NextClickListener(FolderSelectAdapter adapter, Object item) {
        this.adapter = adapter;
        this.item = item;
    };

    @Override
    public void onClick(View v) {
        adapter.listener.onNextClicked((Resource) item);
    }
};
