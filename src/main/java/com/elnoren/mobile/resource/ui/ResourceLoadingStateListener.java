/*
 * Shows a resource operation's progress on the selector screen. At start it shows the loading view
 * and disables the right button. At finish it refreshes the list, toasts msg, hides the loading
 * view and re-enables the button.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.ResourceOperator;
import com.fanzhou.util.ToastUtils;

class ResourceLoadingStateListener implements ResourceOperator.OperationCallback {
    final ResourceSelectorFragment fragment;

    ResourceLoadingStateListener(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOperationStart() {
        // Both callbacks do nothing once the fragment's state is invalid, so views are not touched
        // then.
        if (!fragment.isStateInvalid()) {
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.rightButton.setEnabled(false);
        }
    }

    @Override
    public void onOperationFinish(int code, String msg) {
        if (!fragment.isStateInvalid()) {
            fragment.adapter.notifyDataSetChanged();
            ToastUtils.showText(fragment.activity, msg);
            fragment.loadingView.setVisibility(View.GONE);
            fragment.rightButton.setEnabled(true);
        }
    }
}
