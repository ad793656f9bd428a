// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/** Opens documents with an app that views their type, and says where they are cached. */
public class FileOpenUtils {

    static String mimeType(String type) {
        String mime = type == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(type.toLowerCase(Locale.US));
        return mime != null ? mime : "*/*";
    }

    /** Whether some app on the device views documents of this type (an extension such as pdf). */
    public static boolean canOpen(Context context, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file:///sdcard/a." + type), mimeType(type));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Where a document of this object id and type is kept once downloaded. */
    public static File getCacheFile(String objectId, String type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "documents");
        dir.mkdirs();
        return new File(dir, objectId + "." + type);
    }

    public static void openFile(Context context, String type, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeType(type));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFile(Context context, String type, String path) {
        openFile(context, type, new File(path));
    }
}
