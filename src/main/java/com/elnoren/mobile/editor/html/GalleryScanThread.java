/*
 * Background thread that acts only if the owner's photoFile exists: it records the file through
 * GroupDao and then broadcasts a scan request. A missing file does nothing, and an exception from
 * either step is printed and swallowed, so a failed record step also skips the broadcast.
 */
package com.elnoren.mobile.editor.html;

import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.group.dao.GroupDao;

class GalleryScanThread extends Thread {

    final HtmlEditorFragment owner;

    GalleryScanThread(HtmlEditorFragment owner) {
        this.owner = owner;
    }

    // Registers the taken photo and asks the media scanner to index it.
    @Override
    public void run() {
        if (owner.photoFile.exists()) {
            try {
                GroupDao.getInstance().addMediaFile(owner.context, owner.photoName, owner.photoFile.getAbsolutePath());
                owner.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(owner.photoFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
