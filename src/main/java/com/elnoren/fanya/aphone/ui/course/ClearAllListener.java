/*
 * Handles the cancel button of the mobile-network dialog built by NetworkWarnRunnable by dropping
 * every tracked cache. For each object id in every knowledge entry, it removes the downloader task
 * and deletes the finished video file and the temporary one. It then empties the shared map and
 * refreshes the list on the UI thread.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.content.DialogInterface;

import com.elnoren.util.AppPaths;
import com.elnoren.video.config.VideoPaths;

import java.io.File;
import java.util.Map;

class ClearAllListener implements DialogInterface.OnClickListener {
    final NetworkWarnRunnable parent;

    ClearAllListener(NetworkWarnRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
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
        // Emptied only after both loops have walked its values. The refresh posted below then
        // redraws rows that have no caching entries left.
        CourseDownloadAdapter.knowledgeEntries.clear();
        ((Activity)parent.holder.context).runOnUiThread(new NotifyAdapterRunnable(this));

    }
}
