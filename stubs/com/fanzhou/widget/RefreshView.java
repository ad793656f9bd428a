// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Tells that loading failed; a tap calls the retry listener. */
public class RefreshView extends TextView {

    public interface OnRetryListener {
        void onRetry();
    }

    private OnRetryListener listener;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("加载失败，点击重试");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.listener = listener;
    }
}
