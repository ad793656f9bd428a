/*
 * Handles a tap on the take-photo cell by asking the adapter's listener to open the camera; the
 * listener must be set first.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class TakePhotoClickListener2 implements View.OnClickListener {


    final ImageGridAdapter2 adapter;

    @Override
    public void onClick(View view) {
        adapter.listener.onCameraRequested();
    }

    TakePhotoClickListener2(ImageGridAdapter2 adapter) {

        this.adapter = adapter;
    }
}
