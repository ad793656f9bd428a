// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that is refreshed by pulling it down from its top: a header tells the state, and the
 * listener is called once the pull goes past the threshold and is let go.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    static final String PULL = "下拉刷新";
    static final String RELEASE = "松开刷新";
    static final String REFRESHING = "正在刷新…";

    private TextView headerText;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    boolean pullEnabled = true;
    private float downY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
        initHeader(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    private void initHeader(Context context) {
        LinearLayout box = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        headerText.setPadding(pad, pad, pad, pad);
        headerText.setText(PULL);
        headerText.setVisibility(View.GONE);
        box.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addHeaderView(box, null, false);
    }

    private int threshold() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** Shows the refreshing header and calls the listener, as a pull would. */
    public void refresh() {
        prepareRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Shows the refreshing header without calling the listener. */
    public void prepareRefresh() {
        refreshing = true;
        headerText.setText(REFRESHING);
        headerText.setVisibility(View.VISIBLE);
        setSelection(0);
    }

    /** Puts the header back to its pull hint, hidden. */
    public void setupRefreshHeader() {
        if (!refreshing) {
            headerText.setText(PULL);
            headerText.setVisibility(View.GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerText.setText(PULL);
        headerText.setVisibility(View.GONE);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullEnabled && !refreshing && refreshListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = atTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0 && atTop()) {
                        downY = ev.getY();
                    }
                    if (downY >= 0 && ev.getY() - downY > 0) {
                        headerText.setVisibility(View.VISIBLE);
                        headerText.setText(ev.getY() - downY > threshold() ? RELEASE : PULL);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (downY >= 0 && ev.getY() - downY > threshold()) {
                        downY = -1;
                        refresh();
                        return true;
                    }
                    downY = -1;
                    setupRefreshHeader();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    setupRefreshHeader();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
