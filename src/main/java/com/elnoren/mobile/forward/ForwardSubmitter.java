/*
 * Uploads a forward form as one multipart request through a support LoaderManager loader and
 * reports the outcome through ForwardCallback. submit first signals onForwardStart. It then adds
 * the title, content, images, and JSON source and destination info to the entity. Last, it starts
 * a DataLoader under a fixed id with the share URL for the current user. The loader hands its
 * Result to onCompleteInBackground, where DataParser reads the status. It also hands it to
 * ForwardLoaderCallbacks, which destroys the loader and calls onSuccess or onFailure, then
 * onForwardFinish.
 */
package com.elnoren.mobile.forward;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.storage.FileManager;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class ForwardSubmitter implements DataLoader.OnCompleteListener {

    /**
     * For each submit, onForwardStart comes first. Once the loader delivers, either onSuccess or
     * onFailure follows, and then onForwardFinish.
     */
    public interface ForwardCallback {
        void onSuccess(Result result);

        void onFailure(Result result);

        void onForwardStart();

        void onForwardFinish();
    }

    /**
     * May be null. Every call through it is guarded, so a submitter with no callback still uploads
     * silently.
     */
    protected ForwardCallback callback;

    /**
     * One id serves every submission, so only one upload runs at a time.
     */
    private static final int LOADER_ID = 65297;

    /**
     * The target longest edge in pixels. compressImage divides an image's longest edge by this to
     * choose a sample size.
     */
    private static final float MAX_IMAGE_EDGE = 850;

    private FragmentActivity activity;
    private LoaderManager loaderManager;

    public ForwardSubmitter(FragmentActivity activity) {
        this.activity = activity;
        loaderManager = activity.getSupportLoaderManager();
    }

    public void submit(FormParams4Group form) {
        // initLoader would reuse a loader that already has this id, along with its old entity.
        // Destroying it first makes each submit build a fresh loader, and it drops any upload
        // still pending.
        loaderManager.destroyLoader(LOADER_ID);

        if (callback != null) {
            callback.onForwardStart();
        }

        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Any exception while building parts is only printed. The request is still sent with
        // whatever parts were added before the failure.
        try {
            // An empty title or empty content is left out of the request, not sent as an empty
            // part.
            if (!StringUtils.isEmpty(form.getTitle())) {
                entity.addPart("title", new StringBody(form.getTitle(), Charset.forName("UTF-8")));
            }
            if (!StringUtils.isEmpty(form.getContent())) {
                entity.addPart("content", new StringBody(form.getContent(), Charset.forName("UTF-8")));
            }
            addImageParts(entity, form.getImages());

            Gson gson = JsonHelper.getGson();
            // Source and destination info are always sent, serialized by the shared Gson instance
            // as UTF-8 text parts.
            entity.addPart("sourceInfo", new StringBody(gson.toJson(form.getSourceInfo()), Charset.forName("UTF-8")));
            entity.addPart("destinationInfo", new StringBody(gson.toJson(form.getDestinationInfo()), Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        // The current user must be logged in, because its id is read here with no null check.
        String url0 = UrlBuilder.addShareUrl(LoginManager.getInstance(activity).getCurrentUser().getId(), 1);
        bundle.putString("apiUrl", url0);
        // The bundle carries the URL under the key apiUrl. The entity goes to the loader through
        // ForwardLoaderCallbacks.
        loaderManager.initLoader(LOADER_ID, bundle, new ForwardLoaderCallbacks(entity));
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        if (id == LOADER_ID) {
            DataParser.parseResultStatus(activity, result);
        }
    }

    /**
     * A null or empty list adds nothing. Each image is compressed first, and every one that leaves
     * a real file is added as a part named files, in list order.
     */
    private void addImageParts(MultipartEntity entity, List<ImageItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (ImageItem item : items) {
            String path = compressImage(item.getImagePath());
            // A blank path or a path to a missing file is skipped.
            if (StringUtils.isBlank(path) || !new File(path).exists()) {
                continue;
            }
            entity.addPart("files", new FileBody(new File(path)));
        }
    }

    /**
     * Returns the original path when the image is already small. It returns a new JPEG in the
     * images folder when it downsamples, or null when saving fails. If decoding runs out of
     * memory, it returns the planned path, which names no file, so addImageParts skips it.
     */
    protected String compressImage(String path) {
        Bitmap bitmap = null;
        float scale = 8;
        // The output name is the current time in milliseconds, so each call writes a new file.
        String path0 = new File(FileManager.getInstance().getFolder("images"),
                System.currentTimeMillis() + ".jpg").toString();

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes a pixel, which halves memory against ARGB_8888 when the sampled
            // image is decoded.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // 设置为true，表示解析Bitmap对象，该对象不占内存
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);
            int w = options.outWidth;
            int h = options.outHeight;

            // Example for a 4000 by 3000 image: 4000/850 gives about 4.7, so the scale is 4. A
            // 2000 edge gives about 2.35, so 2. A 1200 edge gives about 1.41, below 2, so the
            // original file is used. 8000 gives about 9.4, so 16.
            float ratio = Math.max(w, h) / MAX_IMAGE_EDGE;
            if (ratio > 8) {
                scale = 16;
            } else if (ratio >= 6) {
                scale = 8;
            } else if (ratio >= 3) {
                scale = 4;
            } else if (ratio >= 1.5) {
                scale = 2;
            } else {
                scale = ratio;
            }
            // Each chosen scale is a power of two, which inSampleSize honours directly. Here scale
            // 4 decodes at a quarter of the width and height.
            if (scale >= 2) {
                options.inSampleSize = (int) scale;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
                // The image is saved at JPEG quality 30. On a failed save the path becomes null,
                // so the caller skips this image.
                if (!ImageDisplayUtil.saveBitmap(bitmap, path0, Bitmap.CompressFormat.JPEG, 30)) {
                    path0 = null;
                }
            } else {
                // small enough: the original file is uploaded as is
                return path;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
            System.gc();
        }

        return path0;
    }

    /**
     * Holds the entity built in submit, so the loader created for this id sends exactly that
     * request.
     */
    private class ForwardLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        MultipartEntity entity;

        ForwardLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            if (id == LOADER_ID) {
                loader = new DataLoader(activity, args, entity);
                loader.setOnCompleteListener(ForwardSubmitter.this);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // DataLoader is expected to deliver a Result. Any other type would fail this cast.
            handleResult(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * The loader is destroyed before the callbacks run, so its id is free again, and a
         * callback can call submit at once.
         */
        public void handleResult(Loader<Result> loader, Result result) {
            int id = loader.getId();
            loaderManager.destroyLoader(id);

            if (id == LOADER_ID) {
                // Status 1 means success; any other status goes to onFailure, and onForwardFinish follows
                // in both cases.
                if (result.getStatus() == 1) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else if (callback != null) {
                    callback.onFailure(result);
                }
                if (callback != null) {
                    callback.onForwardFinish();
                }
            }
        }
    }

    /**
     * Can be replaced at any time. Passing null turns off all notifications without stopping an
     * upload.
     */
    public void setCallback(ForwardCallback callback) {
        this.callback = callback;
    }
}
