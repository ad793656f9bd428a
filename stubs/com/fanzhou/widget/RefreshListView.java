// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A pull-to-refresh list (see PullToRefreshListView). */
public class RefreshListView extends PullToRefreshListView {

    public interface OnRefreshListener extends PullToRefreshListView.OnRefreshListener {
    }

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
