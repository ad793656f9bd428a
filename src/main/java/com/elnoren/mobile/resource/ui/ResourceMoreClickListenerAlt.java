/*
 * Click listener that passes its captured resource to the adapter moreListener's openResource.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

/**
 * 点击“更多”按钮的事件回调。
 */
class ResourceMoreClickListenerAlt implements View.OnClickListener {

    final ResourceListAdapter holder;
    final Resource resource;

    ResourceMoreClickListenerAlt(ResourceListAdapter holder, Resource resource) {
        this.holder = holder;
        this.resource = resource;
    }

    /**
     * 通知打开“更多”菜单。
     */
    @Override
    public void onClick(View view) {
        // moreListener must be non-null here, as it is called without a check.
        holder.moreListener.openResource(resource);
    }
}
