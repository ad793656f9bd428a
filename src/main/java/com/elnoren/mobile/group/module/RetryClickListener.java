/*
 * Retry click listener that reaches the fragment through the loader callback and calls
 * loadDynamics again, leaving the page index and loaded count unchanged.
 */
package com.elnoren.mobile.group.module;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final GroupDynamicFragment.DynamicListLoaderCallback loadingFooter;

    RetryClickListener(GroupDynamicFragment.DynamicListLoaderCallback loadingFooter) {
        this.loadingFooter = loadingFooter;
    }

    @Override
    public void onClick(View v) {
        loadingFooter.fragment.loadDynamics();
    }
}
