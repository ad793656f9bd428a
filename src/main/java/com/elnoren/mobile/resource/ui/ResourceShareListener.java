/*
 * Click listener that passes its captured resource to the adapter item listener's onStick, and
 * does nothing when itemListener is null.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 点击分享按钮的点击事件回调。
 */
class ResourceShareListener implements View.OnClickListener {

    final ResourceListAdapter holder;
    final Resource resource;

    ResourceShareListener(ResourceListAdapter holder, Resource resource) {
        this.holder = holder;
        this.resource = resource;
    }

    /**
     * 通知分享该资源。
     */
    @Override
    public void onClick(View view) {
        if (holder.itemListener != null) {
            holder.itemListener.onStick(resource);
        }
    }
}
