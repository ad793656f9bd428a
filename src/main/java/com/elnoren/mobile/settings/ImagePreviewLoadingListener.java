/*
 * Receives the image loader's callbacks for the preview and writes straight into fields of
 * ImagePreviewActivity. In both outcomes it hides the progress bar. On success, the bitmap it
 * stores in activity.bitmap is the one ImagePreviewSubmitListener later saves when the preview has
 * no file of its own.
 */
package com.elnoren.mobile.settings;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.elnoren.mobile.jiaxingshilib.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the previewed image once loaded from its URI, and keeps it for the submit; a failed load
 * tells so.
 */
class ImagePreviewLoadingListener extends SimpleImageLoadingListener {

    final ImagePreviewActivity activity;
    final String flag;

    ImagePreviewLoadingListener(ImagePreviewActivity activity, String flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.progressBar.setVisibility(View.GONE);
        // Stored before it is shown, so a submit made right after the image appears finds it.
        activity.bitmap = loadedImage;
        activity.imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load leaves activity.bitmap untouched and the image view empty.
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.loading_failed, Toast.LENGTH_SHORT).show();
    }
}
