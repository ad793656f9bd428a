package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.ui.LoadMoreFooter;
import com.fanzhou.util.DensityUtils;

/**
 * The footer of a list of people loaded a page at a time: a tap loads the next page while there is
 * one; at the end it says so, or that the list is empty.
 */
public class GroupInfoFooterView extends LinearLayout {
    private final TextView textView;
    private LoadMoreFooter.Listener listener;
    private boolean hasMore = true;

    public GroupInfoFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtils.dp2px(context, 48.0F));
        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        addView(textView);
        setHasMore(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMore && listener != null) {
                    textView.setText("正在加载...");
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setGroupInfoFooterListener(LoadMoreFooter.Listener listener) {
        this.listener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        textView.setText(hasMore ? "加载更多" : "没有更多了");
    }

    public void showEmptyTip() {
        textView.setText("还没有人");
    }
}
