/*
 * Runs when the preview's submit control is tapped and finishes ImagePreviewActivity with
 * RESULT_OK. The result holds a file path under "imagePath" and, under the flag extra, whatever
 * flag the caller passed in. When the starting intent named an existing file, that same path is
 * returned. Otherwise the loaded bitmap is first written to the cache directory.
 */
package com.elnoren.mobile.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elnoren.mobile.jiaxingshilib.R;

import java.io.File;

/**
 * Accepts the previewed image: hands its file back to the caller ("imagePath", with the "flag" it
 * was given), saving an image loaded from a URI to a file first.
 */
class ImagePreviewSubmitListener implements View.OnClickListener {

    final ImagePreviewActivity activity;

    ImagePreviewSubmitListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String path = activity.intent.getStringExtra(ImagePreviewActivity.EXTRA_IMAGE_PATH);
        // Both a missing extra and a path that is not an existing regular file lead to saving the
        // bitmap.
        if (path == null || !new File(path).isFile()) {
            // Named with the current time in milliseconds, for example preview_1700000000000.png,
            // so repeated submits do not write over each other.
            File file = new File(activity.getCacheDir(), "preview_" + System.currentTimeMillis() + ".png");
            if (!activity.saveBitmap(activity.bitmap, file)) {
                Toast.makeText(activity, R.string.loading_failed, Toast.LENGTH_SHORT).show();
                // When the save fails, the screen stays open with no result set, so the user can
                // try again.
                return;
            }
            path = file.getAbsolutePath();
        }
        Intent data = new Intent();
        data.putExtra(ImagePreviewActivity.EXTRA_IMAGE_PATH, path);
        // Copies the caller's flag back unchanged, so a caller that opened several previews can
        // tell which one answered.
        data.putExtra(ImagePreviewActivity.EXTRA_FLAG, activity.intent.getStringExtra(ImagePreviewActivity.EXTRA_FLAG));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
