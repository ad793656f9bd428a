/*
 * Image view scaled to fit, with a PhotoViewAttacher handling its touches and splitting taps into
 * taps on the picture and taps beside it.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of a photo preview page, scaled to fit; taps on it and beside it go to their
 * listeners (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // The attacher installs itself as this view's touch listener. Setting another touch
        // listener on the view replaces it and stops both tap callbacks.
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(SlideLayout.OnSlideListener listener) {
        attacher.setOnViewTapListener(listener);
    }
}
