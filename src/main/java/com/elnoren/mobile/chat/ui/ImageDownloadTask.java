/*
 * Finds a local file for an image message and opens it. The message's local file is used if it
 * exists, then a cache file derived from the remote URL; otherwise Glide downloads the image on
 * the background thread. A loading view is shown before the work and hidden when it ends, and the
 * file is opened through a new ImageMessageBody only if it exists.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.fanzhou.cache.FileNameUtils;

import java.io.File;
import java.util.concurrent.ExecutionException;

class ImageDownloadTask extends AsyncTask<Void, Void, File> {

    final ChattingActivity activity;
    final EMMessage message;

    ImageDownloadTask(ChattingActivity activity, EMMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected File doInBackground(Void... params) {
        ImageMessageBody body = (ImageMessageBody) message.getBody();
        File dataFile = new File(body.getLocalUrl());
        if (!dataFile.isFile()) {
            String url = body.getRemoteUrl();
            String cachePath = FileNameUtils.getCachePath(url);
            File defaultFile = new File(cachePath);
            if (defaultFile.isFile()) {
                dataFile = defaultFile;
            } else {
                try {
                    // get() blocks until Glide finishes, and SIZE_ORIGINAL asks for the full-size
                    // image.
                    File source = Glide.with(activity.getApplicationContext()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    if (source != null && source.isFile()) {
                        // Moving the download to the cache path lets later runs find it there; if
                        // the rename fails, the Glide file is returned instead.
                        boolean result = source.renameTo(defaultFile);
                        dataFile = result ? defaultFile : source;
                        return dataFile;
                    } else {
                        return null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // An interrupted or failed download leaves no file, so nothing is opened.
                dataFile = null;
            }
        }
        return dataFile;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(File file) {
        activity.loadingView.setVisibility(View.GONE);
        if (file != null && file.isFile()) {
            ImageMessageBody body = new ImageMessageBody(file);
            activity.openMessageBody(EMMessage.Type.IMAGE, body);
        }
    }
}
