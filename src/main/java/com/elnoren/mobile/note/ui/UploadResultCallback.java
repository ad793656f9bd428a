/*
 * Receives the result of uploading one voice file. Success becomes a voice attachment passed to
 * the fragment's callback; failure becomes a failure event and a toast. Both paths clear the
 * fragment's uploading flag, so its buttons respond again.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.mobile.note.bean.FileRelation;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.List;

class UploadResultCallback implements Base64Utils.FileUploadCallback {
    final VoiceRecordFragment fragment;
    final File file;

    UploadResultCallback(VoiceRecordFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onUploadSuccess(List<FileRelation> relatList) {
        fragment.uploading = false;
        // A null or empty result clears the flag but notifies no one. Only the first relation is
        // used.
        if (relatList != null && !relatList.isEmpty()) {
            FileRelation relat = relatList.get(0);
            AttVoice voice = new AttVoice();
            voice.setCreateTime(fragment.startMillis);
            voice.setFileLength(file.length());
            voice.setVoiceLength(fragment.durationSeconds);
            voice.setUrl(relat.getUrl());
            // The relation's crc becomes the object id, and the recording's start-time string
            // becomes the title.
            voice.setObjectId(relat.getCrc());
            voice.setFileTitle(fragment.recordStartTime);
            Attachment att = new Attachment();
            att.setAttachmentType(26);
            att.setAtt_voice(voice);
            if (fragment.listener != null) {
                fragment.listener.onVoiceReady(att);
            }
        }
    }

    @Override
    public void onUploadFailure(String msg) {
        if (fragment.listener != null) {
            fragment.listener.onUploadFailed();
        }
        fragment.uploading = false;
        ToastUtils.showText(fragment.activity, msg);
    }
}
