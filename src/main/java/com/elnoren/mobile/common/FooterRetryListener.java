/*
 * Click handler for the footer's inner view that calls loadMore directly.
 */
package com.elnoren.mobile.common;

import android.view.View;

class FooterRetryListener implements View.OnClickListener {
    final LoadMoreFooter footer;

    FooterRetryListener(LoadMoreFooter footer) {
        this.footer = footer;
    }

    public void onClick(View v) {
        // No status check here; loadMore itself ignores calls while loading, at the end or when
        // loading is disabled.
        footer.loadMore();
    }
}
