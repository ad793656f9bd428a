/*
 * Click listener that hands its captured resource to the adapter item listener's onCollect;
 * nothing happens while itemListener is null.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 点击收藏按钮的点击事件回调。
 */
class ResourceCollectListener implements View.OnClickListener {

    final ResourceListAdapter holder;
    final Resource resource;

    ResourceCollectListener(ResourceListAdapter holder, Resource resource) {
        this.holder = holder;
        this.resource = resource;
    }

    /**
     * 通知收藏该资源。
     */
    @Override
    public void onClick(View view) {
        if (holder.itemListener != null) {
            holder.itemListener.onCollect(resource);
        }
    }
}
