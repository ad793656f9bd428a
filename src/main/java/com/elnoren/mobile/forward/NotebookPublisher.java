/*
 * Builds a multipart upload of a notebook post (title, content, images and JSON source and
 * destination info) and sends it through a support-library loader, reporting progress to an
 * optional PublishListener. submitNotebook assembles the entity and hands it to PublishCallbacks,
 * whose onCreateLoader builds a DataLoader that also reports to this class through
 * onCompleteInBackground. onLoadFinished then destroys the loader, shows a toast and calls the
 * listener. Large images are downsampled and re-encoded as JPEG files in the images directory
 * before they are attached.
 */
package com.elnoren.mobile.forward;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.GsonFactory;
import com.fanzhou.common.ImageItem;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.storage.DirectoryManager;
import com.fanzhou.util.BitmapUtil;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class NotebookPublisher implements DataLoader.OnCompleteListener {

    /**
     * The one ID used by initLoader, both destroyLoader calls and every ID check, so only one
     * submission exists at a time.
     */
    private final static int NOTEBOOK_LOADER_ID = 0xff12;

    /**
     * Target longest side in pixels, used as the divisor when choosing the sample size.
     */
    private static final float MAX_IMAGE_DIMENSION = 851f;

    private FragmentActivity activity;
    private LoaderManager loaderManager;

    protected PublishListener listener;

    public interface PublishListener {
        void onSubmitStart();

        void onSubmitSucceeded(String content);

        void onSubmitFinished();
    }

    public NotebookPublisher(FragmentActivity activity) {
        this.activity = activity;
        loaderManager = activity.getSupportLoaderManager();
    }

    public void submitNotebook(FormParams4Notebook params) {
        // initLoader reuses an existing loader with the same ID, so the old one is destroyed first
        // to make sure a new loader is built with this call's entity.
        loaderManager.destroyLoader(NOTEBOOK_LOADER_ID);

        if (listener != null) {
            listener.onSubmitStart();
        }

        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Any exception while adding parts is printed and swallowed, so the request still goes out
        // with whatever parts were added before it.
        try {
            if (!StringUtil.isBlank(params.getTitle())) {
                multipartEntity
                        .addPart("title", new StringBody(params.getTitle(), Charset.forName("UTF-8")));
            }
            if (!StringUtil.isBlank(params.getContent())) {
                multipartEntity.addPart("content",
                        new StringBody(params.getContent(), Charset.forName("UTF-8")));
            }
            addImageParts(multipartEntity, params.getImages());

            // 设置分享源标记
            Gson gson = GsonFactory.getGson();
            multipartEntity.addPart("sourceInfo",
                    new StringBody(gson.toJson(params.getSourceInfo()), Charset.forName("UTF-8")));
            multipartEntity
                    .addPart("destinationInfo",
                            new StringBody(gson.toJson(params.getDestinationInfo()),
                                    Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle args = new Bundle();
        String apiUrl = ApiUrls.getPublishNoteUrl(LoginManager.getInstance(activity).getCurrentUser().getId(), 1);
        args.putString("apiUrl", apiUrl);
        loaderManager.initLoader(NOTEBOOK_LOADER_ID, args, new PublishCallbacks(multipartEntity));

    }

    private class PublishCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        MultipartEntity entity;

        PublishCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Any other ID yields a null loader.
            Loader<Result> loader = null;
            if (id == NOTEBOOK_LOADER_ID) {
                loader = new DataLoader(activity, args, entity);
                ((DataLoader) loader).setOnCompleteListener(NotebookPublisher.this);
            }
            return loader;

        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void handleResult(Loader<Result> loader, Result result) {
            int id = loader.getId();
            // Destroying the loader on delivery stops the same result being delivered again and
            // frees the ID for the next submission.
            loaderManager.destroyLoader(id);
            if (id == NOTEBOOK_LOADER_ID) {
                // Status 1 counts as success; in both branches an empty server message falls back
                // to a default text, and onSubmitFinished is called after either outcome.
                if (result.getStatus() == 1) {
                    String message = result.getMessage();
                    if (StringUtil.isEmpty(message)) {
                        message = "发表成功";
                    }
                    ToastUtil.showToast(activity, message);
                    if (listener != null) {
                        listener.onSubmitSucceeded(result.getRawData());
                    }
                } else {
                    String message = result.getMessage();
                    if (StringUtil.isEmpty(message)) {
                        message = "发表失败";
                    }
                    ToastUtil.showToast(activity, message);
                }
                if (listener != null) {
                    listener.onSubmitFinished();
                }
            }
        }

    }

    @Override
    public void onCompleteInBackground(int actionId, Result result) {
        if (actionId == NOTEBOOK_LOADER_ID) {
            // Runs the status parsing on the loader's background completion hook, ahead of the
            // result reaching handleResult.
            DataParser.parseResultStatus(activity, result);
        }
    }

    /**
     * A null or empty list adds nothing; every kept image goes under the same part name, and
     * images whose compressed path is empty or missing on disk are skipped.
     */
    private void addImageParts(MultipartEntity multipartEntity, List<ImageItem> imageArray) {
        if (imageArray != null && !imageArray.isEmpty()) {
            for (ImageItem item : imageArray) {
                String path = compressImage(item.getImagePath());
                if (!StringUtil.isEmpty(path) && new File(path).exists()) {
                    multipartEntity.addPart("files", new FileBody(new File(path)));
                }
            }
        }
    }

    /**
     * Returns the original path for small images, a new JPEG path for downsampled ones, and null
     * if saving fails; after an OutOfMemoryError it returns the unsaved new path, which
     * addImageParts drops because the file does not exist.
     */
    protected String compressImage(String imagePath) {
        Bitmap bitmap = null;
        String path = new File(DirectoryManager.getInstance().getDirectory("images"), System.currentTimeMillis() + ".jpg").toString();
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // Decoding only the bounds fills outWidth and outHeight without allocating pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opt);

            // Example: a 4000x3000 image gives 4000/851 ≈ 4.70, bucketed to 4, so it decodes at
            // 1000x750; 2000 gives ≈ 2.35, bucketed to 2; above 8 it becomes 16.
            float ratio = Math.max(opt.outWidth, opt.outHeight) / MAX_IMAGE_DIMENSION;
            if (ratio > 8) {
                ratio = 16;
            } else if (ratio >= 6) {
                ratio = 8;
            } else if (ratio >= 3) {
                ratio = 4;
            } else if (ratio >= 1.5) {
                ratio = 2;
            }
            // A ratio below 1.5 keeps its raw value, which is under 2, so such images skip
            // re-encoding.
            if (ratio >= 2) {
                opt.inSampleSize = (int) ratio;
                opt.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imagePath, opt);
                // Re-encodes at JPEG quality 30 to shrink the upload further.
                boolean ok = BitmapUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 30);
                if (!ok) {
                    path = null;
                }
            } else {
                // Small images are uploaded as they are
                path = imagePath;
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } finally {
            // Only the saved file is needed afterwards, so the decoded pixels are released.
            if (bitmap != null) {
                bitmap.recycle();
            }
            System.gc();
        }
        return path;
    }

    /**
     * May be null; every listener call checks for that.
     */
    public void setListener(PublishListener listener) {
        this.listener = listener;
    }
}
