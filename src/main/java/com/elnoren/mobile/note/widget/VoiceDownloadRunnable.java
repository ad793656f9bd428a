/*
 * Runs after the delay set in downloadAndPlay and caches the recording. It queues one task at the
 * URL-derived download path, under the key the view's listener filters on, then starts the view's
 * downloader.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.bean.FileRelation;
import com.fanzhou.file.FileNameUtils;

import java.io.File;

class VoiceDownloadRunnable implements Runnable {
    final VoiceAttachmentView voiceView;
    final FileRelation relation;

    VoiceDownloadRunnable(VoiceAttachmentView voiceView, FileRelation relation) {
        this.voiceView = voiceView;
        this.relation = relation;
    }

    @Override
    public void run() {
        String downLoadPath = FileNameUtils.getDownloadPath(relation.getUrl());
        File file = new File(downLoadPath);
        // This literal must match VOICE_FILE_KEY, or the listener ignores every event for this
        // task.
        voiceView.downloader.addTask("voicefile",
                relation.getUrl(),
                downLoadPath, voiceView.new VoiceDownloadListener(file));
        voiceView.downloader.start();
    }
}
