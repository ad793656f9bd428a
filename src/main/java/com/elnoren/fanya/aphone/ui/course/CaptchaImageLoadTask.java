/*
 * Downloads an image on a background thread and shows it in the student fragment's verification
 * popup. doInBackground returns a decoded Bitmap, or null if the download throws or yields no
 * bytes. onPostExecute runs on the UI thread and hands the result to showImage. showImage either
 * reveals the image and hides the tip text, or hides the image and shows a failure message in the
 * tip text.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.fanzhou.util.HttpRequestUtils;

class CaptchaImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    final StudentCourseFragment dialog;
    final String imageUrl;

    CaptchaImageLoadTask(StudentCourseFragment dialog, String imageUrl) {
        this.dialog = dialog;
        this.imageUrl = imageUrl;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        byte[] picData = null;
        try {
            picData = HttpRequestUtils.downloadBytes(imageUrl, true);
            if (picData == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // decodeByteArray itself returns null for bytes that are not a decodable image, so that
        // case also reaches the failure branch of showImage.
        return BitmapFactory.decodeByteArray(picData, 0, picData.length);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showImage(result);
    }

    protected void showImage(Bitmap bitmap) {
        if (bitmap != null) {
            dialog.verifyImage.setVisibility(View.VISIBLE);
            dialog.tipText.setVisibility(View.GONE);
            dialog.verifyImage.setImageBitmap(bitmap);
        } else {
            dialog.verifyImage.setVisibility(View.GONE);
            dialog.tipText.setVisibility(View.VISIBLE);
            dialog.tipText.setText("图片获取失败，\n请稍后再试");
        }
    }
}
