/*
 * Positive-button handler for the mobile-data confirmation dialog. When the user agrees, it passes
 * the captured relation to the voice view's downloadAndPlay, which starts streaming and then
 * schedules a cached download.
 */
package com.elnoren.mobile.note.widget;

import android.content.DialogInterface;

import com.elnoren.mobile.note.bean.FileRelation;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final VoiceAttachmentView voiceView;
    final FileRelation relation;

    DownloadConfirmListener(VoiceAttachmentView voiceView, FileRelation relation) {
        this.voiceView = voiceView;
        this.relation = relation;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        voiceView.downloadAndPlay(relation);
    }
}
