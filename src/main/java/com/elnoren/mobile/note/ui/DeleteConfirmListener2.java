/*
 * Handles the positive button of the voice fragment's delete dialog. It removes the recorded file
 * if one exists, then tells the fragment's callback, when one is set, that the voice was deleted.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
    final VoiceRecordFragment fragment;

    DeleteConfirmListener2(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.voiceFile != null && fragment.voiceFile.exists()) {
            fragment.voiceFile.delete();
        }
        if (fragment.listener != null) {
            fragment.listener.onVoiceDeleted();
        }
    }
}
