/*
 * Background task that loads the newest image from the editor's draft DAO. On the UI thread it
 * shows that image in the editor's recent-picture prompt, but only if the image is recent and has
 * not been offered before. The time of the last offered picture is kept in the "recent_picture"
 * shared preferences, so each picture is offered once.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.bumptech.glide.Glide;
import com.fanzhou.util.StringUtils;
import com.fanzhou.common.ImageItem;

import java.io.File;

class RecentPictureTask extends AsyncTask<Void, Void, ImageItem> {
    final ReplyEditorFragment editor;

    RecentPictureTask(ReplyEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    protected ImageItem doInBackground(Void... params) {
        return fetchLatestImage(params);
    }

    @Override
    protected void onPostExecute(ImageItem item) {
        showRecentPicture(item);
    }

    protected ImageItem fetchLatestImage(Void... params) {
        // Runs off the UI thread and may return null when there is no image; then nothing is shown
        // or stored.
        return editor.groupDraftDao.getLatestImage();
    }

    protected void showRecentPicture(ImageItem item) {
        // Skipped once the editor is finishing, so the views of a closing screen are not touched.
        if (!editor.isEditorFinishing()) {
            super.onPostExecute(item);
            String path;
            long now;
            SharedPreferences sharedPreferences;
            if (item != null) {
                // The item is kept on the editor even when the prompt then stays hidden.
                editor.pendingImage = item;
                now = System.currentTimeMillis();
                long lastPictureTimeNew = item.getTokenTime();
                // Only images taken within the last 15 minutes (900000 ms) qualify; for example,
                // one taken 20 minutes ago hides the prompt.
                if (now - lastPictureTimeNew >= 15 * 60 * 1000) {
                    editor.newPictureLayout.setVisibility(View.GONE);
                    return;
                }
                sharedPreferences = editor.context.getSharedPreferences("recent_picture", Context.MODE_PRIVATE);
                long lastPictureTime = sharedPreferences.getLong("last_picture_time", 0);
                // An image not newer than the last one offered is not offered again. The stored
                // time defaults to 0, so the first recent image always passes.
                if (lastPictureTimeNew <= lastPictureTime) {
                    editor.newPictureLayout.setVisibility(View.GONE);
                    return;
                }

                editor.newPictureLayout.setVisibility(View.VISIBLE);
                if (item != null) {
                    // Prefers the thumbnail and falls back to the full image path when the
                    // thumbnail path is empty or its file is missing.
                    path = item.getThumbnailPath();
                    if (StringUtils.isEmpty(path)) {
                        path = item.getImagePath();
                    } else {
                        File file = new File(path);
                        if ( !file.exists() ) {
                            path = item.getImagePath();
                        }
                    }
                } else {
                    path = "camera_default";
                }

                Glide.with(editor.context).load("file://" + path).into(editor.newPictureImage);
                // Storing this token time after showing marks the picture as offered, so later
                // runs skip it.
                sharedPreferences.edit().putLong("last_picture_time", lastPictureTimeNew).commit();
            }
        }
    }
}
