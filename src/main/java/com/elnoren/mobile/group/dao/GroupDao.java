package com.elnoren.mobile.group.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elnoren.mobile.group.ImageFolder;
import com.fanzhou.common.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures as the editors and the album show them: the latest picture taken, the
 * picture folders (buckets) and their pictures, and photos the app took, added to the media store.
 * A screen opens it (init, open or register) while it shows pictures and lets it go after.
 */
public class GroupDao {

    /** The folder id that stands for all pictures. */
    private static final String ALL_IMAGES = "-1";

    private static GroupDao instance;
    private ContentResolver resolver;

    public static synchronized GroupDao getInstance() {
        if (instance == null) {
            instance = new GroupDao();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    public void open(Context context) {
        init(context);
    }

    public void register(Context context) {
        init(context);
    }

    public void close() {
        resolver = null;
    }

    public void release() {
        close();
    }

    public void unregister() {
        close();
    }

    /** Adds a photo file the app wrote to the media store, so the album lists it. */
    public void addMediaFile(Context context, String name, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public void saveImage(Context context, String name, String path) {
        addMediaFile(context, name, path);
    }

    public void saveMediaFile(Context context, String name, String path) {
        addMediaFile(context, name, path);
    }

    /** The picture added last, or null when there is none (or no screen opened the store). */
    public ImageItem getLatestImage() {
        List<ImageItem> images = query(null, null, 1);
        return images.isEmpty() ? null : images.get(0);
    }

    /** The pictures of a folder, newest first; folder id "-1" gives all pictures. */
    public List<ImageItem> getImageListByFolderId(String folderId) {
        if (folderId == null || ALL_IMAGES.equals(folderId)) {
            return query(null, null, 0);
        }
        return query(MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{folderId}, 0);
    }

    /**
     * The picture folders with their pictures, newest first; with withAll a folder of all
     * pictures comes first.
     */
    public List<ImageFolder> getFolders(boolean withAll) {
        List<ImageFolder> folders = new ArrayList<>();
        if (resolver == null) {
            return folders;
        }
        Map<String, ImageFolder> byBucket = new LinkedHashMap<>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        List<ImageItem> all = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = toImage(cursor);
                    String bucketId = cursor.getString(2);
                    ImageFolder folder = byBucket.get(bucketId);
                    if (folder == null) {
                        folder = new ImageFolder();
                        folder.setFolderId(bucketId);
                        folder.setName(cursor.getString(3));
                        folder.setImages(new ArrayList<ImageItem>());
                        byBucket.put(bucketId, folder);
                    }
                    folder.getImages().add(item);
                    all.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        if (withAll) {
            ImageFolder allFolder = new ImageFolder();
            allFolder.setFolderId(ALL_IMAGES);
            allFolder.setImages(all);
            folders.add(allFolder);
        }
        folders.addAll(byBucket.values());
        return folders;
    }

    private List<ImageItem> query(String selection, String[] args, int limit) {
        List<ImageItem> images = new ArrayList<>();
        if (resolver == null) {
            return images;
        }
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                selection, args, MediaStore.Images.Media.DATE_ADDED + " desc");
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext() && (limit == 0 || images.size() < limit)) {
                images.add(toImage(cursor));
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    private ImageItem toImage(Cursor cursor) {
        ImageItem item = new ImageItem();
        item.setImagePath(cursor.getString(0));
        item.setAddTime(cursor.getLong(1) * 1000);
        return item;
    }
}
