/*
 * Load-more click listener that asks the adapter item listener to refresh and swaps the row's
 * refresh button for its loading view.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

/**
 * 点击标签部分“获取更多”按钮的点击事件回调。
 */
class TabLoadClickListener implements View.OnClickListener {

    final ResourceListAdapter holder;
    final ResourceListAdapter.CataHolder viewHolder;

    TabLoadClickListener(ResourceListAdapter holder, ResourceListAdapter.CataHolder viewHolder) {
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    /**
     * 通知展开，同时隐藏“获取更多”按钮，显示加载动画。
     */
    @Override
    public void onClick(View view) {
        // With no itemListener the click changes nothing, so the button stays visible.
        if (holder.itemListener != null) {
            holder.itemListener.onRefresh();
            viewHolder.refreshButton.setVisibility(View.GONE);
            viewHolder.refreshLoading.setVisibility(View.VISIBLE);
        }
    }
}
