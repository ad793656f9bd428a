/*
 * Tapping the image acts like the back key, passing the event to the host activity's
 * onBackPressed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ImageBackClickListener implements View.OnClickListener {
    final TopicImageViewerFragment fragment;

    ImageBackClickListener(TopicImageViewerFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();

    }
}
