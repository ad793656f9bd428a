/*
 * Treats any tap on the photo as a close request, forwarding it to the host listener when one is
 * set on the fragment; the tap coordinates are ignored.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.PhotoViewAttacher;

class PhotoViewTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final PhotoPreviewFragment fragment;

    PhotoViewTapListener(PhotoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (fragment.listener != null) {
            fragment.listener.onClose();
        }
    }
}
