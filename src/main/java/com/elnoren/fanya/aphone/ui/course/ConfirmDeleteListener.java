/*
 * Confirms deleting one knowledge item's cached videos. For each attachment, it removes the
 * downloader task, drops the shared download entry and deletes the finished video file. It then
 * forgets the knowledge entry and resets the row so only the download button shows.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;
import android.view.View;

import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.video.config.VideoPaths;

import java.io.File;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;

    ConfirmDeleteListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (Attachment attachment : parent.knowledge.attachmentList) {
            parent.adapter.downloader.removeTask(attachment.objectid);
            CourseDownloadAdapter.downloadEntries.remove(attachment.objectid);
            File videoFile = new File(VideoPaths.downloadDir + File.separator + attachment.objectid + ".mp4");
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
        // Removed after the loop, so the whole item stops counting as cached and not just its
        // attachments.
        CourseDownloadAdapter.knowledgeEntries.remove(parent.knowledge.id);
        parent.holder.downloadButton.setVisibility(View.VISIBLE);
        parent.holder.statusText.setVisibility(View.GONE);
        parent.holder.playButton.setVisibility(View.GONE);
    }


}
