/*
 * The handler given to the VoiceRecorder when the fragment attaches; it keeps a reference back to
 * that fragment.
 */
package com.elnoren.mobile.note.ui;

import android.os.Handler;
import android.os.Message;

class RecordHandler extends Handler {
    final VoiceRecordFragment fragment;

    RecordHandler(VoiceRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
    }
}
