/*
 * Handles the confirm button of the mobile-network dialog. It sets the adapter's autoResume flag,
 * wipes every tracked download, then restarts each one listed in the shared download entries. The
 * wipe removes each object id's downloader task and deletes its finished and temporary video
 * files, so restarted downloads begin from nothing. Each restart takes its address from the entry,
 * and its attachment, view and knowledge from the entry's holder.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;
import android.view.View;

import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.util.AppPaths;
import com.elnoren.video.config.VideoPaths;

import java.io.File;
import java.util.Map;
import java.util.Set;

class ResumeDownloadListener implements DialogInterface.OnClickListener {
    final NetworkWarnRunnable parent;

    ResumeDownloadListener(NetworkWarnRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.holder.adapter.autoResume = true;

        //先终止所有的下载线程
        for (Map<String, Map<String, Integer>> attachments : CourseDownloadAdapter.knowledgeEntries.values()) {
            for (String objectid : attachments.keySet()) {
                parent.holder.adapter.downloader.removeTask(objectid);
                File videoFile = new File(VideoPaths.downloadDir + File.separator + objectid + ".mp4");
                File temp = new File(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + objectid + ".mp4");
                if (videoFile.exists()) {
                    videoFile.delete();
                }
                if (temp.exists()) {
                    temp.delete();
                }
            }
        }
        //重新开始之前下载的项目
        Set<String> attachments = CourseDownloadAdapter.downloadEntries.keySet();
        for (String key : attachments){
            CourseDownloadAdapter.DownloadEntry entry = CourseDownloadAdapter.downloadEntries.get(key);
            // The cast relies on every entry having been stored with an AttachmentViewHolder.
            CourseDownloadAdapter.AttachmentViewHolder holder = (CourseDownloadAdapter.AttachmentViewHolder) entry.getHolder();
            Knowledge knowledge = holder.getKnowledge();
            View view = holder.getView();
            String url = entry.getUrl();
            Attachment attachment = holder.getAttachment();
            parent.holder.adapter.startDownload(url,attachment,view,knowledge);
        }
    }
}
