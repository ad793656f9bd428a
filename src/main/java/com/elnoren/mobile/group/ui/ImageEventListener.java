/*
 * Reacts to SubsamplingScaleImageView events for TopicImageViewerFragment. Once the image is
 * ready, both the error view and the loading bar are hidden. A full-image load error hides only
 * the bar, and all other events are ignored.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener {
    final TopicImageViewerFragment fragment;

    ImageEventListener(TopicImageViewerFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onReady() {
        fragment.errorView.setVisibility(View.GONE);
        fragment.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onImageLoaded() {

    }

    @Override
    public void onImageLoadError(Exception e) {
        fragment.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onPreviewLoadError(Exception e) {

    }

    @Override
    public void onTileLoadError(Exception e) {

    }

    @Override
    public void onPreviewReleased() {

    }
}
