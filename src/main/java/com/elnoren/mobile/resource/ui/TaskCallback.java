/*
 * Shows progress for a resource operation started from HisSubscripeFragment and reports its
 * failures, making no view changes once the fragment is finishing.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.ResourceOperator;
import com.fanzhou.util.ToastUtils;

class TaskCallback implements ResourceOperator.OperationCallback {
    final HisSubscripeFragment fragment;

    TaskCallback(HisSubscripeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        if (!fragment.isFinishing()) {
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.subscriAllButton.setEnabled(false);
        }
    }

    
    @Override
    public void onFailure(int code, String msg) {
        if (fragment.isFinishing()) {
            return;
        }
        // Undoes onStart: the list is redrawn, the message is shown as a toast, the progress bar
        // is hidden and the button is enabled again.
        fragment.adapter.notifyDataSetChanged();
        ToastUtils.show(fragment.activity, msg);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.subscriAllButton.setEnabled(true);
    }
}
