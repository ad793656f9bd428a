/*
 * An image-loader callback for one cover: on success it writes the bitmap as a PNG into the images
 * directory under a file named by key, then asks the adapter to redraw so rows can use the stored
 * file. Each instance serves one adapter and one key.
 */
package com.elnoren.mobile.resource.home;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.SimpleLoadingListener;
import com.fanzhou.storage.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps a loaded app cover in the images folder under its cache key, where the adapter finds it,
 * and redraws the grid.
 */
class CoverLoadListener extends SimpleLoadingListener {
    final SubscriptionAdapter adapter;
    final String key;

    CoverLoadListener(SubscriptionAdapter adapter, String key) {
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        // If the load failed or there is no key, nothing is written and there is no redraw.
        if (loadedImage == null || key == null) {
            return;
        }
        File file = new File(FileManager.getInstance().getDirectory("images"), key);
        OutputStream out = null;
        try {
            // Creates the images folder, or a subfolder named in the key, when it is missing.
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when writing failed, so the grid redraws either way.
        adapter.notifyDataSetChanged();
    }
}
