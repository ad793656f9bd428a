/*
 * Retry handler that, on click, calls stopListening on the fragment held by its load callback.
 */
package com.elnoren.mobile.resource;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ResourceLoadCallback callback;

    RetryClickListener(ResourceLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.fragment.stopListening();
    }
}
