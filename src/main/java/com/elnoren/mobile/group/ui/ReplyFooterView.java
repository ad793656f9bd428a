/*
 * Builds a centred spinner beside a text line in code and keeps a three-state machine. loadMore
 * moves IDLE to LOADING and calls the listener; onLoadComplete and hideLoading return to IDLE;
 * showReload moves to FAILED. A tap on the footer loads more when idle, retries when failed, and
 * is ignored while loading.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a reply list. While more replies remain ({@link #setLoadMoreEnable}),
 * {@link #loadMore} shows the spinner and asks the listener for the next page; the owner calls
 * {@link #onLoadComplete} when it has come. At the end the owner puts its own text in
 * ({@link #setText}). After a failure a tap asks the reload listener to load again.
 */
public class ReplyFooterView extends LinearLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;

    public interface TopicReplyListFooterListener {
        void onLoadMore();
    }

    public interface ReloadListener {
        void onReload();
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private TopicReplyListFooterListener listener;
    private ReloadListener reloadListener;
    private int state = STATE_IDLE;
    /**
     * Starts false, so nothing loads until the owner enables it.
     */
    private boolean loadMoreEnable;

    public ReplyFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // List layout params so the view can be added to a list as its footer.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 14dp turned into pixels; at density 2.0 that is 28px around the footer and 14px between
        // spinner and text.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set back to idle so the footer no longer counts as failed; a reload listener
                // then takes over, otherwise the retry is an ordinary next-page load.
                if (state == STATE_FAILED) {
                    state = STATE_IDLE;
                    if (reloadListener != null) {
                        reloadListener.onReload();
                    } else {
                        loadMore();
                    }
                } else if (state == STATE_IDLE) {
                    loadMore();
                }
            }
        });
    }

    public void setTopicReplyListFooterListener(TopicReplyListFooterListener listener) {
        this.listener = listener;
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /** Whether more replies remain to be loaded. */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // The label is not replaced while loading, so the loading text stays until the page
        // arrives; disabling leaves the text for the owner to set.
        if (enable && state != STATE_LOADING) {
            textView.setText("加载更多");
        }
    }

    public boolean canLoadMore() {
        return loadMoreEnable;
    }

    public int getState() {
        return state;
    }

    /** Asks for the next page, unless one is loading or none is left. */
    public void loadMore() {
        // Guards against double requests: while loading, or with nothing left, the call returns
        // without calling the listener.
        if (state == STATE_LOADING || !loadMoreEnable) {
            return;
        }
        state = STATE_LOADING;
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** Loads again from an idle state, as for the first page. */
    public void reset() {
        // Forcing IDLE first lets reset start a load even while one is marked in progress; it
        // still does nothing if loading more is disabled.
        state = STATE_IDLE;
        progressBar.setVisibility(View.GONE);
        loadMore();
    }

    /** The page asked for has come in. */
    public void onLoadComplete() {
        state = STATE_IDLE;
        progressBar.setVisibility(View.GONE);
        // With nothing left, the current text stays for the owner's end message.
        if (loadMoreEnable) {
            textView.setText("加载更多");
        }
    }

    public void hideLoading() {
        onLoadComplete();
    }

    /** The page could not be loaded: a tap tries again. */
    public void showReload(String text) {
        // loadMore checks only for LOADING, so a loadMore call from the owner retries directly as
        // well as a tap does.
        state = STATE_FAILED;
        progressBar.setVisibility(View.GONE);
        textView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setFooterText(String text) {
        setText(text);
    }
}
