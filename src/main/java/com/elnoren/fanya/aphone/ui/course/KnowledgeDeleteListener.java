/*
 * Deletes one knowledge item's caches when its delete view is tapped. Each attachment's running
 * download entry is cancelled and flagged, then dropped from the shared map. Its downloader task
 * is removed and both its finished and temporary video files are deleted. Afterwards the knowledge
 * entry goes and the row shows only the download button again.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.util.AppPaths;
import com.elnoren.video.config.VideoPaths;

import java.io.File;

class KnowledgeDeleteListener implements View.OnClickListener {
    final CourseDownloadAdapter adapter;
    final Knowledge knowledge;
    final CourseDownloadAdapter.KnowledgeViewHolder holder;

    KnowledgeDeleteListener(CourseDownloadAdapter adapter, Knowledge knowledge,CourseDownloadAdapter.KnowledgeViewHolder holder) {
        this.adapter = adapter;
        this.knowledge = knowledge;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        for (Attachment attachment : knowledge.attachmentList) {
            CourseDownloadAdapter.DownloadEntry entry = CourseDownloadAdapter.downloadEntries.get(attachment.objectid);
            if (entry != null) {
                // The entry is cancelled and flagged while still held here, since the map removal
                // below drops the shared reference to it.
                entry.cancel();
                entry.setCanceled(true);
            }
            CourseDownloadAdapter.downloadEntries.remove(attachment.objectid);
            adapter.downloader.removeTask(attachment.objectid);
            File videoFile = new File(VideoPaths.downloadDir + File.separator + attachment.objectid + ".mp4");
            // Partial downloads sit in the temp folder under the app root with the same object-id
            // name, so both paths are checked.
            File temp = new File(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + attachment.objectid + ".mp4");
            if (videoFile.exists()) {
                videoFile.delete();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
        CourseDownloadAdapter.knowledgeEntries.remove(knowledge.id);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
    }


}
