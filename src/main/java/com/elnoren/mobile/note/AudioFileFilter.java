/*
 * Filters files by audio extension and size, and looks up a file's details in the Android media
 * library. accept keeps directories and any .mp3, .amr or .aac file under 50 MiB, using
 * isAudioFile for the extension test. queryAudioItem reads one row from the MediaStore audio table
 * into an AudioItem.
 */
package com.elnoren.mobile.note;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elnoren.bookshelf.imports.AudioItem;

import java.io.File;
import java.io.FileFilter;

public class AudioFileFilter implements FileFilter {
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    private long maxFileSize = 50 * 1024 * 1024;

    //判断文件是否符合条件，只有文件夹或符合条件的文件格式才返回true
    @Override
    public boolean accept(File pathname) {
        // A file at or above the limit falls to the directory test and so returns false.
        if (pathname.isFile() && pathname.length() < maxFileSize) {
            return isAudioFile(pathname);
        } else {
            return pathname.isDirectory();
        }
    }

    @SuppressLint("DefaultLocale")
    public static boolean isAudioFile(File pathname) {
        // Lower-cases the whole path, so Song.MP3 matches as well; only the ending is checked, not
        // the file's content.
        return pathname.getAbsolutePath().toLowerCase().endsWith(".mp3")
                || pathname.getAbsolutePath().toLowerCase().endsWith(".amr")
                || pathname.getAbsolutePath().toLowerCase().endsWith(".aac");
    }

    /**
     * Returns null when the query yields no cursor or no row whose DATA column equals path
     * exactly; otherwise only the first row is read.
     */
    public static AudioItem queryAudioItem(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        AudioItem item = null;
        String[] args = new String[]{path};
        Cursor cursor = contentResolver
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Audio.Media.DATA + "=?", args, null);
        if (cursor != null) {
            if (cursor != null && cursor.moveToFirst()) {
                item = new AudioItem();
                long id = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String title = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                // The MediaStore unknown marker is replaced with a fixed display label.
                if (MediaStore.UNKNOWN_STRING.equals(artist)) {
                    artist = "未知艺术家";
                }
                String album = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String url = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long size = cursor.getLong(
                        cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                String name = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                item.setTitle(title);
                item.setArrtist(artist);
                item.setAlbum(album);
                item.setSize(size);
                item.setUrl(url);
                item.setName(name);
                item.setId(id);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return item;
    }
}
