/*
 * Switches the category header to its first tab. It notifies tabListener when set, then colors
 * talentText with bg_blue and cataName with #666666. Only talentLine is shown, and both the
 * refresh button and its loading view are hidden.
 */
package com.elnoren.mobile.resource.ui;

import android.graphics.Color;
import android.view.View;

import com.fanzhou.core.R;

/**
 * 切换到第一个标签的按钮点击事件回调。
 */
class TabOneClickListener implements View.OnClickListener {

    final ResourceListAdapter holder;
    final ResourceListAdapter.CataHolder viewHolder;

    TabOneClickListener(ResourceListAdapter holder, ResourceListAdapter.CataHolder viewHolder) {
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    /**
     * 设置标签样式为第一个标签，显示第一个标签内容，隐藏第二个标签内容。
     */
    @Override
    public void onClick(View view) {
        if (holder.tabListener != null) {
            holder.tabListener.onTabOne();
        }

        // The styling runs even when tabListener is null, so the header reflects the tap either
        // way.
        viewHolder.talentText.setTextColor(holder.context.getResources().getColor(R.color.bg_blue));
        viewHolder.cataName.setTextColor(Color.parseColor("#666666"));
        viewHolder.talentLine.setVisibility(View.VISIBLE);
        viewHolder.cataLine.setVisibility(View.GONE);

        viewHolder.refreshButton.setVisibility(View.GONE);
        viewHolder.refreshLoading.setVisibility(View.GONE);
    }
}
