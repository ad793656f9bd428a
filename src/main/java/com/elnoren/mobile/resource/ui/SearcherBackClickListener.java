package com.elnoren.mobile.resource.ui;

import android.view.View;

class SearcherBackClickListener
        implements android.view.View.OnClickListener {

    final ResourceSelectSearcherActivity activity;

    SearcherBackClickListener(ResourceSelectSearcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When a content fragment exists, back navigates inside it. Otherwise the activity
        // finishes with result code 0.
        if (activity.contentFragment != null) {
            activity.contentFragment.goBack(-1);
        } else {
            activity.setResult(0);
            activity.finish();
        }
    }
}
