/*
 * Shows the loading view while the task runs. Afterwards, unless the context is finishing, it
 * hides the view and reloads the owner's data.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

class RetryLoadTask extends BaseAsyncTask {

    final ContactSelectActivity owner;

    RetryLoadTask(ContactSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object object) {
        // A finishing context returns early, so no views are touched and no reload starts.
        if (ImageDisplayUtil.isFinishing(owner.context)) {
            return;
        }
        owner.loadingView.setVisibility(View.GONE);
        owner.reloadData();
    }
}
