/*
 * Click listener that casts its captured object to SharedData and passes it to the adapter's
 * sharedDataListener, skipping the call when that listener is null.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.attention.model.SharedData;

/**
 * 共享数据的点击事件回调。
 */
class SharedDataClickListener implements View.OnClickListener {

    final ResourceListAdapter holder;
    final Object data;

    SharedDataClickListener(ResourceListAdapter holder, Object data) {
        this.holder = holder;
        this.data = data;
    }

    /**
     * 通知监听器该共享数据被点击。
     */
    @Override
    public void onClick(View view) {
        if (holder.sharedDataListener != null) {
            // The captured object must be a SharedData, or the cast throws.
            holder.sharedDataListener.onSharedDataClick((SharedData) data);
        }
    }
}
