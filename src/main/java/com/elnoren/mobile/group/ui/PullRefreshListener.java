/*
 * On pull-to-refresh, marks a refresh pending, restarts paging at page 1 and clears the reply
 * total, then reloads the topic body.
 */
package com.elnoren.mobile.group.ui;

import com.fanzhou.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final TopicBodyFragment outer;

    PullRefreshListener(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onRefresh() {
        outer.refreshPending = true;
        outer.pageIndex = 1;
        outer.allReplyCount = 0;
        outer.loadTopicBody();
    }
}
