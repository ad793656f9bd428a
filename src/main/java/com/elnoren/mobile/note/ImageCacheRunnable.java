/*
 * Downloads a note image into the app's file cache and, when its thumbnail URL differs, the
 * thumbnail too. Glide's get() blocks until the download finishes, so this has to run off the main
 * thread. NoteSyncTask starts one of these on a new thread for each image.
 */
package com.elnoren.mobile.note;

import com.bumptech.glide.Glide;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.util.ImageDisplayUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

class ImageCacheRunnable implements Runnable {
    final NoteSyncTask owner;
    final NoteImage image;

    ImageCacheRunnable(NoteSyncTask owner, final NoteImage img) {
        this.owner = owner;
        this.image = img;
    }

    @Override
    public void run() {
        // Every exception, including an interrupted or failed download, is only printed, and the
        // image stays uncached.
        try {
            if (ImageDisplayUtil.isImageDownloadDisabled(owner.context)) {
                return;
            }
            String from = image.getImgUrl();
            String to = FileNameUtils.getCachePath(from);
            File dest = new File(to);

            if (!dest.isFile()) {
                // Passing Integer.MIN_VALUE for both sizes is Glide's value for the original size.
                // get() waits for the file, which is then moved to the cache path; whether the
                // rename worked is not checked.
                File file = Glide.with(owner.context).load(from).downloadOnly(
                        Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                if (file != null && file.isFile()) {
                    file.renameTo(dest);
                }
            }

            // 缩略图地址不同时, 一并缓存缩略图
            if (!from.equals(image.getLitimg())) {
                from = image.getLitimg();
                // The download setting is read again here, so if it changed during the first
                // download the thumbnail is not fetched.
                if (ImageDisplayUtil.isImageDownloadDisabled(owner.context)) {
                    return;
                }
                to = FileNameUtils.getCachePath(from);
                dest = new File(to);

                if (!dest.isFile()) {
                    File file = Glide.with(owner.context).load(from).downloadOnly(
                            Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (file != null && file.isFile()) {
                        file.renameTo(dest);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
