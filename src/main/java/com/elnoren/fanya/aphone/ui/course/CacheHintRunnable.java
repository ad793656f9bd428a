/*
 * Runs on the UI thread to put an attachment's knowledge row into its cached state. The download
 * and play buttons hide, and the status text shows the string given at construction. A long toast
 * about cached video follows.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.fanzhou.util.ToastUtils;

class CacheHintRunnable implements Runnable {
    final CourseDownloadAdapter.AttachmentViewHolder holder;
    final String statusText;

    CacheHintRunnable(CourseDownloadAdapter.AttachmentViewHolder holder, String statusText) {
        this.holder = holder;
        this.statusText = statusText;
    }

    @Override
    public void run() {
        holder.knowledgeHolder.downloadButton.setVisibility(View.GONE);
        holder.knowledgeHolder.statusText.setVisibility(View.VISIBLE);
        holder.knowledgeHolder.playButton.setVisibility(View.GONE);
        holder.knowledgeHolder.statusText.setText(statusText);
        ToastUtils.showLongToast(holder.adapter.context, "缓存后的视频，学习仍需网络，但不再消耗视频流量。");

    }
}
