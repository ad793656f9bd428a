/*
 * Reacts to ResourceOperator progress. On start it shows the progress view and disables the right
 * button; on failure it redraws the list, shows the message and restores both. Each step is
 * skipped while the fragment is finishing.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.ResourceOperator;
import com.fanzhou.util.ToastUtils;

class ResourceOperationCallback implements ResourceOperator.OperationCallback {
    final FolderShelfFragment fragment;

    ResourceOperationCallback(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperationStarted() {
        if (!this.fragment.isFinishing()) {
            this.fragment.progressView.setVisibility(View.VISIBLE);
            this.fragment.btnRight.setEnabled(false);
        }
    }

    @Override
    public void onOperationFailed(int what, String msg) {
        if (!this.fragment.isFinishing()) {
            this.fragment.adapter.notifyDataSetChanged();
            ToastUtils.showText(this.fragment.activity, msg);
            this.fragment.progressView.setVisibility(View.GONE);
            this.fragment.btnRight.setEnabled(true);
        }
    }
}
