/*
 * Retry handler for the error view: reloads the fragment's current, already resized image URL
 * through loadImage, which first hides the error view.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
    final TopicImageViewerFragment fragment;

    RetryClickListener2(TopicImageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadImage(fragment.imageUrl);
    }
}
