/*
 * Wraps the pull-to-refresh list so screens can turn on the pull header and end a reload through
 * two calls. Both only forward to the base class.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fanzhou.widget.PullToRefreshListView;

/**
 * The reply list of the topic, note and notice body screens: a list the user pulls down to reload.
 */
public class TopicListView extends PullToRefreshListView {

    public TopicListView(Context context) {
        super(context);
    }

    public TopicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets the user pull the list down to reload it. */
    public void enableRefresh() {
        setupRefreshHeader();
    }

    /** Ends the reload the user started. */
    public void finishRefresh() {
        onRefreshComplete();
    }
}
