package com.elnoren.mobile.resource.ui;

import android.app.Activity;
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
        // finishes with RESULT_CANCELED.
        if (activity.contentFragment != null) {
            activity.contentFragment.goBack(-1);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
