/*
 * Switches the category header to its second tab. It notifies tabListener when set, colors
 * cataName with bg_blue and talentText with #666666, and shows only cataLine. The refresh button
 * is shown and its loading view hidden.
 */
package com.elnoren.mobile.resource.ui;

import android.graphics.Color;
import android.view.View;

import com.fanzhou.core.R;

/**
 * 切换到第二个标签的按钮点击事件回调。
 */
class TabTwoClickListener implements View.OnClickListener {

    final ResourceListAdapter holder;
    final ResourceListAdapter.CataHolder viewHolder;

    TabTwoClickListener(ResourceListAdapter holder, ResourceListAdapter.CataHolder viewHolder) {
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    /**
     * 设置标签样式为第二个标签，显示第二个标签内容，隐藏第一个标签内容。
     */
    @Override
    public void onClick(View view) {
        if (holder.tabListener != null) {
            holder.tabListener.onTabTwo();
        }

        viewHolder.cataName.setTextColor(holder.context.getResources().getColor(R.color.bg_blue));
        viewHolder.talentText.setTextColor(Color.parseColor("#666666"));
        viewHolder.cataLine.setVisibility(View.VISIBLE);
        viewHolder.talentLine.setVisibility(View.GONE);

        // Only this tab shows the refresh button, and the loading view is reset to hidden.
        viewHolder.refreshButton.setVisibility(View.VISIBLE);
        viewHolder.refreshLoading.setVisibility(View.GONE);
    }
}
