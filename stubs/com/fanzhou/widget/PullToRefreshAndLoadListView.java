// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

public class PullToRefreshAndLoadListView extends PullToRefreshListView {
    public PullToRefreshAndLoadListView(android.content.Context context) {
        super(context);
    }

    public PullToRefreshAndLoadListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }


    public interface LoadMoreListener {
    }

    public interface LoadNextPageListener {
    }

    public interface OnLoadListener {
    }

    public interface OnLoadMoreListener {
    }

    public interface OnLoadNextPageListener {
    }

    public interface OnRefreshListener {
    }
}
