/*
 * Offers two static background operations. loadImage tags the view with the URL, fetches and
 * decodes the bitmap on a new thread, and posts it to the main looper. There it is applied only if
 * the view's tag still holds that URL. uploadImages hands the paths to Base64Utils.uploadFiles and
 * maps the returned file relations to URLs for the caller's callback.
 */
package com.elnoren.mobile.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elnoren.mobile.note.bean.FileRelation;
import com.elnoren.mobile.util.Base64Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a picture from a URL into a view, and uploads local pictures, in the background.
 */
public class ImageLoader2 {

    /** Told on the main thread with the URLs of the uploaded pictures, in order. */
    public interface UploadCallback {
        void onUploadsFinished(List<String> urls);

        void onUploadDone(String url);
    }

    /** Shows the picture at the URL in the view; the view's tag keeps the last URL asked for. */
    public static void loadImage(final ImageView view, final String url) {
        // A null or empty URL does nothing, and the view keeps its current image and tag.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The tag is set before the thread starts. A later call for another URL on the same view
        // overwrites it, so this load's result is dropped when it arrives.
        view.setTag(url);
        // Bound to the main looper, so the bitmap is set on the UI thread whichever thread called.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                // On failure nothing is posted and the view is left unchanged.
                if (bitmap == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking network call, so it must run off the main thread. It allows up to 15 s to connect
     * and 30 s per read. It returns null on any exception, including an error status whose
     * getInputStream throws, and also when the bytes can't be decoded.
     */
    static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even if decoding throws, and the outer finally then
                // disconnects.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Uploads the pictures at the local paths; the callback gets the URLs of those that went up
     * (onUploadDone with "" when none did).
     */
    public static void uploadImages(Activity activity, List<String> paths, final UploadCallback callback) {
        Base64Utils.uploadFiles(activity, paths, new Base64Utils.FileUploadCallback() {
            @Override
            public void onUploadSuccess(List<FileRelation> relations) {
                List<String> urls = new ArrayList<String>();
                for (FileRelation relation : relations) {
                    // URLs keep the order in which the uploader returned the relations.
                    urls.add(relation.getUrl());
                }
                callback.onUploadsFinished(urls);
            }

            @Override
            public void onUploadFailure(String message) {
                callback.onUploadDone("");
            }
        });
    }
}
