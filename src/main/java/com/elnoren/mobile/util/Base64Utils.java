package com.elnoren.mobile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.note.bean.FileRelation;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers: Base64 of a file's bytes, deleting a file or folder tree, and uploading files.
 */
public class Base64Utils {

    /** Told on the main thread when every file is up, or when one failed. */
    public interface FileUploadCallback {
        void onUploadSuccess(List<FileRelation> relations);

        void onUploadFailure(String message);
    }

    /** The file's bytes as Base64 (no line breaks), or null when it can't be read. */
    public static String encodeFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Uploads the files one by one in the background to the upload API (multipart, part "file").
     * Each answer {"result":1,"data":{"url":..,"objectId":..}} becomes a FileRelation of the local
     * path, the URL and the object id.
     */
    public static void uploadFiles(final Context context, final List<String> paths, final FileUploadCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FileRelation> relations = new ArrayList<FileRelation>();
                String error = null;
                for (String path : paths) {
                    try {
                        relations.add(upload(context, path));
                    } catch (Exception e) {
                        error = e.getMessage() == null ? "上传失败" : e.getMessage();
                        break;
                    }
                }
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.onUploadSuccess(relations);
                        } else {
                            callback.onUploadFailure(message);
                        }
                    }
                });
            }
        }).start();
    }

    /** Uploads one file and gives its relation; throws with the server's message when refused. */
    public static FileRelation upload(Context context, String path) throws Exception {
        File file = new File(path);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.addBinaryBody("file", file);
        String url = UrlBuilder.url("upload", "uploadFile", "uid", UrlBuilder.currentUserId(context));
        String response = HttpRequestUtils.postMultipart(url, builder.build());
        if (response == null || response.length() == 0) {
            throw new IOException("上传失败");
        }
        JSONObject json = new JSONObject(response);
        if (json.optInt("result") != 1) {
            throw new IOException(json.optString("errorMsg", "上传失败"));
        }
        JSONObject data = json.optJSONObject("data");
        FileRelation relation = new FileRelation();
        relation.setLocalPath(path);
        relation.setUrl(data == null ? json.optString("url") : data.optString("url"));
        relation.setCrc(data == null ? json.optString("objectId") : data.optString("objectId"));
        return relation;
    }
}
