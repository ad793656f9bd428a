/*
 * Hands attachments to the activity one by one from a background thread. Each attachment is
 * published as progress, so handleAttachment runs on the main thread, and the loop waits 300 ms
 * before the next one.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.elnoren.mobile.group.Attachment;

import java.util.Iterator;
import java.util.List;

class AttachmentSendTask extends AsyncTask<Void, Attachment, Boolean> {
    final ChattingActivity activity;
    final List attachments;

    AttachmentSendTask(ChattingActivity activity, List attachments) {
        this.activity = activity;
        this.attachments = attachments;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Iterator iterator = attachments.iterator();
        while (iterator.hasNext()) {
            Attachment attachment = (Attachment) iterator.next();
            publishProgress(attachment);
            // With three attachments the handleAttachment calls land about 300 ms apart, and the
            // task returns true in every case.
            SystemClock.sleep(300);
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Attachment... values) {
        activity.handleAttachment(values[0]);
    }
}
