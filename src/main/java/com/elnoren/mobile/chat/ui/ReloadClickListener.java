/*
 * Retries a failed first load by reaching the fragment through the loader callbacks and calling
 * loadMessages, which hides the reload view again.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final MessageMergeFragment.MessageLoaderCallbacks loaderCallbacks;

    ReloadClickListener(MessageMergeFragment.MessageLoaderCallbacks loaderCallbacks) {
        this.loaderCallbacks = loaderCallbacks;
    }

    @Override
    public void onClick(View view) {
        loaderCallbacks.fragment.loadMessages();
    }
}
