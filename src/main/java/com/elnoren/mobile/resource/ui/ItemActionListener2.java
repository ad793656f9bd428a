/*
 * Click listener that passes its captured position and resource to the adapter item listener's
 * onDelete, and does nothing when no listener is set.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 列表项主要操作的点击事件回调。
 */
class ItemActionListener2 implements View.OnClickListener {

    final ResourceListAdapter holder;
    /**
     * Position captured when the row was bound; it is passed on unchanged.
     */
    final int position;
    final Resource resource;

    ItemActionListener2(ResourceListAdapter holder, int position, Resource resource) {
        this.holder = holder;
        this.position = position;
        this.resource = resource;
    }

    /**
     * 通知执行该资源的主要操作。
     */
    @Override
    public void onClick(View view) {
        if (holder.itemListener != null) {
            holder.itemListener.onDelete(position, resource);
        }
    }
}
