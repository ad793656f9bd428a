/*
 * Click listener that passes its captured position and resource to the adapter item listener's
 * onMove, skipping the call when no listener is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 点击资源项菜单按钮的点击事件回调。
 */
class ItemMenuListener implements View.OnClickListener {

    final ResourceListAdapter holder;
    final int position;
    final Resource resource;

    ItemMenuListener(ResourceListAdapter holder, int position, Resource resource) {
        this.holder = holder;
        this.position = position;
        this.resource = resource;
    }

    /**
     * 通知显示资源的菜单。
     */
    @Override
    public void onClick(View view) {
        // A null itemListener turns the click into a no-op.
        if (holder.itemListener != null) {
            holder.itemListener.onMove(position, resource);
        }
    }
}
