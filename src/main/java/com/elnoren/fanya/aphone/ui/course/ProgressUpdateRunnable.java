/*
 * Sets the knowledge row's progress bar to a value fixed at construction. It is posted to the UI
 * thread so a progress value can reach the view.
 */
package com.elnoren.fanya.aphone.ui.course;

class ProgressUpdateRunnable implements Runnable {
    final CourseDownloadAdapter.AttachmentViewHolder holder;
    final int progress;

    ProgressUpdateRunnable(CourseDownloadAdapter.AttachmentViewHolder holder, int progress) {
        this.holder = holder;
        this.progress = progress;
    }

    @Override
    public void run() {
        holder.knowledgeHolder.progressBar.setProgress(progress);

    }
}
