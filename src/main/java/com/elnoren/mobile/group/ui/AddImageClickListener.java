/*
 * Handles a tap on the add-image cell by asking the adapter's listener to open the gallery;
 * setListener must come first.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class AddImageClickListener implements View.OnClickListener {


    final ImageGridAdapter2 adapter;

    @Override
    public void onClick(View view) {
        adapter.listener.onGalleryRequested();
    }

    AddImageClickListener(ImageGridAdapter2 adapter) {

        this.adapter = adapter;
    }
}
