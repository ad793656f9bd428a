// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A pull-to-refresh list that also loads its next page when scrolled to its end: while there is
 * more data and loading is on, reaching the last row calls the load listener once, until
 * loadComplete. A footer tells the state.
 */
public class PullToRefreshAndLoadListView extends PullToRefreshListView {

    /**
     * Asked to load the next page. The names that callers implement call one another, so a
     * listener that implements any one of them is reached.
     */
    public interface LoadListener {
        default void onLoadNextPage() {
            onLoadMore();
        }

        default void onLoadMore() {
            loadNext();
        }

        default void loadNext() {
        }
    }

    public interface LoadMoreListener extends LoadListener {
    }

    public interface LoadNextPageListener extends LoadListener {
    }

    public interface OnLoadListener extends LoadListener {
    }

    public interface OnLoadMoreListener extends LoadListener {
    }

    public interface OnLoadNextPageListener extends LoadListener {
    }

    public interface OnRefreshListener extends PullToRefreshListView.OnRefreshListener, LoadListener {
    }

    static final String LOADING = "正在加载…";
    static final String NO_MORE = "没有更多了";

    private TextView footerText;
    private LoadListener loadListener;
    private OnScrollListener userScrollListener;
    boolean hasMoreData = true;
    boolean loadEnabled = true;
    boolean loading;

    public PullToRefreshAndLoadListView(Context context) {
        super(context);
        initFooter(context);
    }

    public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    private void initFooter(Context context) {
        LinearLayout box = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setVisibility(View.GONE);
        box.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(box, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
                if (total > 0 && first + visible >= total) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    void loadNextPage() {
        if (loading || !hasMoreData || !loadEnabled || loadListener == null || isRefreshing()) {
            return;
        }
        loading = true;
        showFooterText(true, LOADING);
        loadListener.onLoadNextPage();
    }

    public void setLoadNextPageListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public void setHasMoreData(boolean hasMore) {
        this.hasMoreData = hasMore;
        showFooterText(!hasMore && getCount() > getHeaderViewsCount() + getFooterViewsCount(), NO_MORE);
    }

    public void setLoadEnabled(boolean enabled) {
        this.loadEnabled = enabled;
        if (!enabled) {
            showFooterText(false, null);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setLoadEnabled(enabled);
    }

    public void setLoadNextPageEnabled(boolean enabled) {
        setLoadEnabled(enabled);
    }

    public void onLoadComplete() {
        loading = false;
        showFooterText(!hasMoreData, NO_MORE);
    }

    public void loadComplete() {
        onLoadComplete();
    }

    public void onLoadFinished() {
        onLoadComplete();
    }

    public void hideLoadFooter() {
        showFooterText(false, null);
    }

    public boolean isLoadingMore() {
        return loading;
    }

    /** Loads the next page now, as reaching the end would. */
    public void loadMore() {
        loadNextPage();
    }

    /** The page load ended (ok tells whether it came): the message, if any, shows in the footer. */
    public void onLoadMoreComplete(boolean ok, String message) {
        onLoadComplete();
        if (message != null) {
            showFooterText(true, message);
        }
    }

    /** The page load ended: finished says there is no next page; the message, if any, shows. */
    public void setLoadFinished(boolean finished, String message) {
        hasMoreData = !finished;
        onLoadMoreComplete(true, message);
    }

    public boolean hasFooter() {
        return footerText.getVisibility() == View.VISIBLE;
    }

    public void removeFooter() {
        showFooterText(false, null);
    }

    /** Tells the rows' adapter that its data changed. */
    public void notifyChanged() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    public void showLoadMoreFooter(boolean show) {
        showFooterText(show, LOADING);
    }

    public void setFooterVisible(boolean visible) {
        footerText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the footer with the text, or hides it. */
    public void showFooterText(boolean show, String text) {
        if (text != null) {
            footerText.setText(text);
        }
        footerText.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
