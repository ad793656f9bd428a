package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.webapp.WebAppLauncher;
import com.fanzhou.util.LinkUtils;

/**
 * Link click handler for reply text that opens the tapped URL through WebAppLauncher with the
 * adapter's context.
 */
class UrlOpenListener implements LinkUtils.OnLinkClickListener {

    final TopicReplyAdapter adapter;

    UrlOpenListener(TopicReplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLinkClick(String url) {
        WebAppLauncher.openUrl(adapter.context, url);
    }
}
