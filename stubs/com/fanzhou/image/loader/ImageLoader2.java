// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fanzhou.storage.FileManager;
import com.fanzhou.storage.FileNameUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

/**
 * Loads images from URLs and files into views or listeners, off the main thread, with memory and
 * disk caches; the work is handed to Universal Image Loader. Its disk cache is the "images"
 * folder, named as com.fanzhou.storage.FileNameUtils names files, so getLocalPath(url) finds a
 * downloaded image.
 */
public class ImageLoader2 {

    private static ImageLoader2 instance;

    private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /** The image loader, set up on first use with the application's context. */
    static synchronized ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            File dir = FileManager.getInstance().getDirectory("images");
            loader.init(new ImageLoaderConfiguration.Builder(applicationContext())
                    .diskCache(new UnlimitedDiskCache(dir, null, new FileNameGenerator() {
                        @Override
                        public String generate(String imageUri) {
                            return FileNameUtils.toFileName(imageUri);
                        }
                    }))
                    .defaultDisplayImageOptions(DEFAULT_OPTIONS)
                    .build());
        }
        return loader;
    }

    static Context applicationContext() {
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            return (Context) at.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    private static DisplayImageOptions options(DisplayOptions options) {
        return options == null ? DEFAULT_OPTIONS : options.options;
    }

    public void displayImage(String url, ImageView view) {
        loader().displayImage(url, view, DEFAULT_OPTIONS);
    }

    public void displayImage(String url, ImageView view, DisplayOptions options) {
        loader().displayImage(url, view, options(options));
    }

    public void displayImage(String url, ImageView view, DisplayOptions options, SimpleLoadingListener listener,
                             ImageLoadingProgressListener progress) {
        loader().displayImage(url, view, options(options), listener, progress);
    }

    /** Loads the image, decoded for the size, and hands it to the listener. */
    public void loadImage(String url, ImageDisplaySize size, DisplayOptions options, SimpleLoadingListener listener,
                          ImageLoadingProgressListener progress) {
        loader().loadImage(url, size == null ? null : size.toImageSize(), options(options), listener, progress);
    }

    public void loadImage(String url, SimpleLoadingListener listener) {
        loader().loadImage(url, listener);
    }

    public void loadImage(String url, DisplayOptions options, SimpleLoadingListener listener) {
        loader().loadImage(url, options(options), listener);
    }

    public void loadImageWithOptions(String url, DisplayOptions options, SimpleLoadingListener listener) {
        loadImage(url, options, listener);
    }

    /** Decodes a local image file for about the given size; null when there is no such file. */
    public Bitmap loadLocalBitmap(String path, ImageDisplaySize size) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            while (opts.outWidth / (sample * 2) >= size.getWidth() && opts.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * An image already loaded, by its file name (FileNameUtils.toFileName of its URL) or URL:
     * from the memory cache, else from the images folder; null when there is none.
     */
    public Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        ImageLoader loader = loader();
        for (String k : loader.getMemoryCache().keys()) {
            int sep = k.lastIndexOf('_');
            String uri = sep > 0 ? k.substring(0, sep) : k;
            if (key.equals(uri) || key.equals(FileNameUtils.toFileName(uri))) {
                Bitmap b = loader.getMemoryCache().get(k);
                if (b != null) {
                    return b;
                }
            }
        }
        File file = new File(FileManager.getInstance().getDirectory("images"), key);
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
