// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An expandable list without the group indicator, that is refreshed by pulling it down once
 * pulling is enabled, and whose footer tells the page-load state. Rows (ViewSwipeListItem) slide
 * open their options in the normal list modes; a choosing list does not slide them.
 */
public class BaseExpandableListView extends SlideExpandableListView {

    private TextView headerText;
    private TextView footerText;
    private PullToRefreshListView.OnRefreshListener refreshListener;
    private RetryView.OnRetryListener retryListener;
    private boolean pullEnabled;
    private boolean refreshing;
    private boolean hasMoreData;
    private boolean openOnLongClick;
    private float downY = -1;

    public BaseExpandableListView(Context context) {
        super(context);
        setup(context);
    }

    public BaseExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        setGroupIndicator(null);
        headerText = addBar(context, true);
        footerText = addBar(context, false);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        initDefaults();
        setListMode(ListViewMode.MODE_NORMAL);
    }

    private TextView addBar(Context context, boolean header) {
        LinearLayout box = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setVisibility(View.GONE);
        box.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (header) {
            addHeaderView(box, null, false);
        } else {
            addFooterView(box, null, false);
        }
        return text;
    }

    /** The state a new list starts in: no pulling, more data to come, long presses left to the listener. */
    protected void initDefaults() {
        pullEnabled = false;
        hasMoreData = true;
        openOnLongClick = false;
    }

    /** Puts the list back to its first-load state: no open row, no refresh or load shown. */
    public void initList() {
        closeSlide();
        onRefreshComplete();
        onLoadComplete();
    }

    /** Collapses every group, before the groups are built again. */
    protected void resetGroups() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            collapseGroup(i);
        }
    }

    public void notifyDataChanged() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        }
    }

    // ---- modes and rows

    /** A choosing list does not slide its rows open. */
    public void setListMode(ListViewMode mode) {
        setSlideMode(mode == ListViewMode.MODE_CHOICE ? MODE_NONE : MODE_SLIDE);
    }

    /** A picking list does not slide its rows open. */
    public void setListMode(ListMode mode) {
        setSlideMode(mode == ListMode.PICK ? MODE_NONE : MODE_SLIDE);
    }

    /** With true, a long press on a row that slides opens its options. */
    public void setOpenLongClickMod(boolean open) {
        this.openOnLongClick = open;
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (openOnLongClick && openSlide(view)) {
                    return true;
                }
                return listener != null && listener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    public void dismissMenu() {
        closeSlide();
    }

    public void closeOpenedItems() {
        closeSlide();
    }

    // ---- pull to refresh

    public void setOnRefreshListener(PullToRefreshListView.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** The listener asked again when the footer, telling a failed load, is tapped. */
    public void setOnRefreshListener(RetryView.OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void enablePullRefresh() {
        pullEnabled = true;
    }

    /** Shows the refreshing header without calling the listener. */
    public void showRefreshing() {
        refreshing = true;
        headerText.setText(PullToRefreshListView.REFRESHING);
        headerText.setVisibility(View.VISIBLE);
        setSelection(0);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerText.setText(PullToRefreshListView.PULL);
        headerText.setVisibility(View.GONE);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullEnabled && !refreshing && refreshListener != null) {
            int threshold = (int) (60 * getResources().getDisplayMetrics().density);
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && downY < 0)) {
                downY = atTop() ? ev.getY() : -1;
            } else if (action == MotionEvent.ACTION_MOVE && ev.getY() > downY) {
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(ev.getY() - downY > threshold ? PullToRefreshListView.RELEASE : PullToRefreshListView.PULL);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                boolean pulled = action == MotionEvent.ACTION_UP && downY >= 0 && ev.getY() - downY > threshold;
                downY = -1;
                if (pulled) {
                    showRefreshing();
                    refreshListener.onRefresh();
                    return true;
                }
                onRefreshComplete();
            }
        }
        return super.onTouchEvent(ev);
    }

    // ---- the page-load footer

    public void setHasMoreData(boolean hasMore) {
        this.hasMoreData = hasMore;
    }

    /** The page load ended: the footer tells when there is no more. */
    public void onLoadComplete() {
        updateFooter(!hasMoreData && getCount() > getHeaderViewsCount() + getFooterViewsCount(), null);
    }

    public void loadComplete() {
        onLoadComplete();
    }

    /** Shows the footer with the text, or by default what the load state is; or hides it. */
    public void updateFooter(boolean show, String text) {
        footerText.setText(text != null ? text
                : hasMoreData ? PullToRefreshAndLoadListView.LOADING : PullToRefreshAndLoadListView.NO_MORE);
        footerText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The rows were loaded again: with done, ends the refresh and page load; a message shows in the footer. */
    public void updateList(boolean done, String message) {
        if (done) {
            onRefreshComplete();
            onLoadComplete();
        }
        if (message != null) {
            updateFooter(true, message);
        }
    }
}
