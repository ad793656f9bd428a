/*
 * Progress callback given to the note upload's multipart entity. It keeps the owning task and
 * ignores every progress report.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.upload.ProgressMultipartEntity2;

class NoteUploadListener implements ProgressMultipartEntity2.ProgressListener {
    final NoteSyncTask owner;

    NoteUploadListener(NoteSyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long progress) {
    }
}
