/*
 * Petal-bound callback that grows the adapter's extraPadding after a petal is bound, but only on
 * systems older than API 16; newer systems leave it unchanged.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Build;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;

/**
 * 花瓣绑定完成后的回调。
 */
class ResourceMoveCallback implements SubFlowerPetalManager.PetalBoundCallback {

    final ResourceListAdapter holder;
    final int position;
    final Resource resource;

    ResourceMoveCallback(ResourceListAdapter holder, int position, Resource resource) {
        this.holder = holder;
        this.position = position;
        this.resource = resource;
    }

    /**
     * 在低于 API 16 的系统上按花瓣状态增加偏移量。
     */
    @Override
    public void onPetalBound() {
        // An open petal adds 62 and a closed one adds 32; the value accumulates, so two bindings
        // of an open petal add 124.
        if (holder.isPetalOpen(position, resource)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.extraPadding += 62;
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.extraPadding += 32;
            }
        }
    }
}
