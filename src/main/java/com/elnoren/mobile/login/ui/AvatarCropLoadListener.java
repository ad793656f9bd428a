/*
 * Runs after the image loader decodes the crop. The bitmap serves only to re-encode the file when
 * it is large, and the upload then reads the image from filePath.
 */
package com.elnoren.mobile.login.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoadListener;

import java.io.File;

/**
 * Once the cropped avatar is read, shrinks a file above 200 KB by saving it again at a lower JPEG
 * quality, then uploads it.
 */
class AvatarCropLoadListener extends ImageLoadListener {

    private static final int MAX_FILE_SIZE = 200 * 1024;
    private static final int COMPRESS_QUALITY = 80;

    final UserInfoEditFragment fragment;
    final File file;
    final String filePath;

    AvatarCropLoadListener(UserInfoEditFragment fragment, File file, String filePath) {
        this.fragment = fragment;
        this.file = file;
        this.filePath = filePath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        // A fragment detached while loading has no screen to report to, so the result is dropped.
        if (!fragment.isAdded()) {
            return;
        }
        if (loadedImage == null) {
            fragment.showUploadMessage(fragment.getString(R.string.upload_photo_faild_with_net_error));
            return;
        }
        // For example, a 300 KB file exceeds 204,800 bytes and is rewritten at quality 80, while a
        // 150 KB file is uploaded untouched.
        if (file.length() > MAX_FILE_SIZE) {
            fragment.saveBitmapWithQuality(loadedImage, file, COMPRESS_QUALITY);
        }
        fragment.uploading = true;
        fragment.startUpload(filePath);
    }
}
