/*
 * Handles a tap on the gallery cell by asking the adapter's listener to open the gallery, just as
 * the add cell does.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class GalleryClickListener implements View.OnClickListener {


    final ImageGridAdapter2 adapter;

    @Override
    public void onClick(View view) {
        adapter.listener.onGalleryRequested();
    }

    GalleryClickListener(ImageGridAdapter2 adapter) {

        this.adapter = adapter;
    }
}
