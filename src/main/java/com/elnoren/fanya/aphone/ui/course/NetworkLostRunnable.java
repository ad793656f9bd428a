/*
 * Shows a short connection-lost toast and redraws every row of the holder's adapter. It touches
 * views, so it is meant to run on the UI thread.
 */
package com.elnoren.fanya.aphone.ui.course;

import com.fanzhou.util.ToastUtils;

class NetworkLostRunnable implements Runnable {
    final CourseDownloadAdapter.AttachmentViewHolder holder;

    NetworkLostRunnable(CourseDownloadAdapter.AttachmentViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void run() {
        ToastUtils.showToast(holder.adapter.context,"失去网络连接...");
        holder.adapter.notifyDataSetChanged();
    }
}
