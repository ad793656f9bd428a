/*
 * Click listener that passes the resource's key, the captured extra object and the resource's
 * cataid to the adapter's extraListener.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 带附加数据的资源点击事件回调。
 */
class ResourceExtraClickListener implements View.OnClickListener {

    final ResourceListAdapter holder;
    final Resource resource;
    final Object extra;

    ResourceExtraClickListener(ResourceListAdapter holder, Resource resource, Object extra) {
        this.holder = holder;
        this.resource = resource;
        this.extra = extra;
    }

    /**
     * 将资源的 key、附加数据和分类 ID 通知给监听器。
     */
    @Override
    public void onClick(View view) {
        // extraListener is called without a null check, so it must be set before the view can be
        // clicked.
        holder.extraListener.onExtraClick(resource.getKey(), extra, resource.getCataid());
    }
}
