package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.fanzhou.util.ToastUtils;

/**
 * Reports a failed download on the UI thread with a short toast. It puts the knowledge row back to
 * its download state, with the status text and play button hidden.
 */
class DownloadFailedRunnable implements Runnable {
    final CourseDownloadAdapter.AttachmentViewHolder holder;

    DownloadFailedRunnable(CourseDownloadAdapter.AttachmentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ToastUtils.showToast(holder.adapter.context, "下载文件失败！");
        holder.knowledgeHolder.downloadButton.setVisibility(View.VISIBLE);
        holder.knowledgeHolder.statusText.setVisibility(View.GONE);
        holder.knowledgeHolder.playButton.setVisibility(View.GONE);
    }


}
