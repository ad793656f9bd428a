package com.elnoren.mobile.group.ui;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class ImageEventListener implements SubsamplingScaleImageView.h {
    final TopicImageViewerFragment fragment;

    ImageEventListener(TopicImageViewerFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void a() {
        fragment.errorView.setVisibility(View.GONE);
        fragment.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void b() {

    }

    @Override
    public void a(Exception e) {
        fragment.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void b(Exception e) {

    }

    @Override
    public void c(Exception e) {

    }

    @Override
    public void c() {

    }
}
