// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers content while it loads: a spinner with a message, or a message for an empty or failed
 * load; a tap on a failed (or retryable empty) state tells the retry listener.
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {

    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private OnRetryListener onRetryListener;
    private boolean retryable;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public void showLoading() {
        showLoading("正在加载...");
    }

    public void showLoading(String message) {
        retryable = false;
        progressBar.setVisibility(VISIBLE);
        messageView.setText(message);
        setVisibility(VISIBLE);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }

    /** Ends loading: hidden when it succeeded, else the failed state with message (or the default one). */
    public void finishLoading(boolean succeeded, String message) {
        if (succeeded) {
            hideLoading();
        } else {
            showLoadFailed(true, message);
        }
    }

    /** Shows that there is nothing to show; retryable lets a tap load again. */
    public void showEmpty(boolean retryable, String message) {
        showMessage(retryable, message != null ? message : "暂无数据");
    }

    /** Shows that the load failed; retryable lets a tap load again. */
    public void showLoadFailed(boolean retryable, String message) {
        showMessage(retryable, message != null ? message : retryable ? "加载失败，点击重试" : "加载失败");
    }

    private void showMessage(boolean retryable, String message) {
        this.retryable = retryable;
        progressBar.setVisibility(GONE);
        messageView.setText(message);
        setVisibility(VISIBLE);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    @Override
    public void onClick(View v) {
        if (retryable && onRetryListener != null) {
            onRetryListener.onRetry();
        }
    }
}
