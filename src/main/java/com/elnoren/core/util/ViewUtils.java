/*
 * Static helpers: several names for findViewById on a parent view, a map from numeric book types
 * to file extensions, and an ACTION_VIEW launcher that hands a file to whatever app handles its
 * MIME type. getFileType returns the extension form that openBookWith expects as its type.
 */
package com.elnoren.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * View lookups, and opening downloaded documents with the app the system offers for their type.
 */
public class ViewUtils {

    /** File extensions of the book types 6 to 11 that other apps open. */
    private static final String[] DOCUMENT_TYPES = {"pdf", "doc", "docx", "ppt", "pptx", "txt"};

    /** The view of the id, typed as the caller assigns it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) parent.findViewById(id);
    }

    public static View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View find(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View findById(View parent, int id) {
        return parent.findViewById(id);
    }

    /** The file extension of a document book type (6 to 11), or null for other types. */
    public static String getFileType(int bookType) {
        // Book type 6 maps to index 0. For example, 8 gives "docx", 11 gives "txt", and 5 or 12
        // fall outside the range and give null.
        int index = bookType - 6;
        return index >= 0 && index < DOCUMENT_TYPES.length ? DOCUMENT_TYPES[index] : null;
    }

    /** Opens the file with an app that views its type; tells the user when there is none. */
    public static void openBookWith(Activity activity, File file, String type) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        // Grants the receiving app read access to the file URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app matches, the start fails and a short toast is shown instead of crashing.
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
