/*
 * Click listener that passes its captured position and resource to the adapter item listener's
 * onEdit.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 点击列表项的点击事件回调。
 */
class ItemClickListener2 implements View.OnClickListener {

    final ResourceListAdapter holder;
    final int position;
    final Resource resource;

    ItemClickListener2(ResourceListAdapter holder, int position, Resource resource) {
        this.holder = holder;
        this.position = position;
        this.resource = resource;
    }

    /**
     * 通知列表项被点击。
     */
    @Override
    public void onClick(View view) {
        // itemListener must be non-null by the time this runs, as it is called without a check.
        holder.itemListener.onEdit(position, resource);
    }
}
