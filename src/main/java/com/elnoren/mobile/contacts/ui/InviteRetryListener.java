/*
 * Retry handler that restarts loading by calling fragment.switchLoadMode with the current load
 * mode.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.RetryView;

/**
 * 加载重试监听器
 */
class InviteRetryListener implements RetryView.OnRetryListener {

    final ContactsListFragment fragment;

    InviteRetryListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRetry() {
        fragment.switchLoadMode(fragment.loadMode);
    }
}
