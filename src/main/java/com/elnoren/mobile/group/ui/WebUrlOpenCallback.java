/*
 * Opens a URL tapped in reply text through WebAppLauncher, using the adapter's context.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.webapp.WebAppLauncher;
import com.fanzhou.util.LinkUtil;

class WebUrlOpenCallback implements LinkUtil.OnUrlClickListener {
    final TopicReplyAdapter adapter;

    WebUrlOpenCallback(TopicReplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onUrlClick(String url) {
        WebAppLauncher.open(adapter.context, url);
    }
}
