/*
 * Once a photo has been taken, asks the media scanner to index the file so the gallery lists it,
 * and records the current time through the editor.
 */
package com.elnoren.mobile.note.ui;

import android.media.MediaScannerConnection;

/**
 * A photo just taken for the note is made known to the gallery, and is not offered again as the
 * newest photo.
 */
class ProcessTakenPhotoRunnable implements Runnable {
    final NoteEditFragment owner;

    ProcessTakenPhotoRunnable(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // No photo file, nothing to scan.
        if (owner.mTakePhoto == null) {
            return;
        }
        // No MIME type and no callback: the scan runs on its own and nothing waits for it.
        MediaScannerConnection.scanFile(owner.activity, new String[]{owner.mTakePhoto.getPath()}, null, null);
        owner.saveLastPictureTime(System.currentTimeMillis());
    }
}
