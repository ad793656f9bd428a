/*
 * Passes the reply footer's reload request to the fragment, which reloads the top replies.
 */
package com.elnoren.mobile.group.ui;

class ReloadCallback implements ReplyFooterView.ReloadListener {

    final TopicBodyFragment outer;

    ReloadCallback(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onReload() {
        outer.reloadTopReplies();
    }
}
