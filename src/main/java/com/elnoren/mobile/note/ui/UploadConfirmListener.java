/*
 * The positive button of the mobile-data upload dialog. It sets the fragment's uploading flag,
 * which blocks its clicks, and then uploads the recorded file.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class UploadConfirmListener implements DialogInterface.OnClickListener {
    final VoiceRecordFragment fragment;

    UploadConfirmListener(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.uploading = true;
        fragment.uploadVoice(fragment.voiceFile);
    }
}
