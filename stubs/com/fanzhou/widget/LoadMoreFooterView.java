// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a list that loads more rows: shows "load more", loading, "no more" or a message.
 * A tap when it offers to load (or shows a message) asks the listener to load (or retry).
 * Status: 0 off, 1 loading, 2 ready, 3 no more, 4 message.
 */
public class LoadMoreFooterView extends LinearLayout {

    /** The names that callers implement call one another, so one of them is enough. */
    public interface RetryListener {
        default void onLoadMore() {
            onRetry();
        }

        default void onRetry() {
        }
    }

    public static final int STATUS_OFF = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_NO_MORE = 3;
    public static final int STATUS_MESSAGE = 4;

    private final ProgressBar progress;
    private final TextView text;
    private RetryListener listener;
    private int status = STATUS_READY;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        text = new TextView(context);
        text.setPadding(pad / 2, 0, 0, 0);
        addView(progress);
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == STATUS_READY) {
                    startLoading();
                } else if (status == STATUS_MESSAGE && listener != null) {
                    listener.onRetry();
                }
            }
        });
        show(STATUS_READY, "加载更多");
    }

    private void show(int newStatus, String message) {
        status = newStatus;
        progress.setVisibility(newStatus == STATUS_LOADING ? VISIBLE : GONE);
        text.setText(message);
        setVisibility(newStatus == STATUS_OFF ? GONE : VISIBLE);
    }

    public int getStatus() {
        return status;
    }

    public void setOnLoadMoreListener(RetryListener listener) {
        this.listener = listener;
    }

    /** On: ready to load (again, after "no more"); off: hidden, loading nothing. */
    public void setLoadEnable(boolean enabled) {
        if (!enabled) {
            show(STATUS_OFF, "");
        } else if (status == STATUS_OFF || status == STATUS_NO_MORE) {
            show(STATUS_READY, "加载更多");
        }
    }

    /** Starts loading (and asks the listener) unless it is off, loading or at the end. */
    public void startLoading() {
        if (status == STATUS_READY || status == STATUS_MESSAGE) {
            show(STATUS_LOADING, "正在加载…");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    public void startLoad() {
        startLoading();
    }

    public void loadMore() {
        startLoading();
    }

    /** Shows loading without asking the listener. */
    public void showLoading() {
        show(STATUS_LOADING, "正在加载…");
    }

    public void showLoadMore() {
        show(STATUS_READY, "加载更多");
    }

    public void resetState() {
        show(STATUS_READY, "加载更多");
    }

    public void loadComplete() {
        if (status == STATUS_LOADING) {
            show(STATUS_READY, "加载更多");
        }
    }

    public void loadFinished() {
        loadComplete();
    }

    public void showNoMore() {
        show(STATUS_NO_MORE, "没有更多了");
    }

    public void noMoreData() {
        showNoMore();
    }

    public void showMessage(String message) {
        show(STATUS_MESSAGE, message);
    }
}
