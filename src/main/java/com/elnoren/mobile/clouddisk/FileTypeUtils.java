/*
 * Static helpers with no state. formatSize scales a byte count to B, KB, MB or GB, getMimeType
 * maps a path's suffix to a MIME type, and the type checks sort that MIME type into a kind.
 */
package com.elnoren.mobile.clouddisk;

import android.webkit.MimeTypeMap;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File sizes as text and the kinds of files by MIME type. Each getXxxType(type) hands back the
 * given type when it is of that kind and null otherwise, so a caller can compare the result with
 * the type it passed.
 */
public final class FileTypeUtils {

    private FileTypeUtils() {
    }

    /** 2048 gives "2.00KB"; below 1 KB the size is in bytes. */
    public static String formatSize(double size) {
        // Always two decimals; the separator follows the default locale, which DecimalFormat is
        // built with.
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return format.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024 * 1024)) + "MB";
        }
        return format.format(size / (1024 * 1024 * 1024)) + "GB";
    }

    /** The MIME type of a file by its suffix; null when unknown. */
    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        // Only the text after the last dot counts, so "a.tar.gz" is looked up as "gz".
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // Lower-cased with a fixed locale, so "BOOK.PDF" matches the cases below.
        String suffix = path.substring(dot + 1).toLowerCase(Locale.US);
        switch (suffix) {
            case "pdf":
                return "application/pdf";
            case "epub":
                return "application/epub+zip";
            case "txt":
                return "text/plain";
            case "pdz":
                return "application/pdz";
            default:
                // Other suffixes go to the platform MimeTypeMap, which returns null for a suffix
                // it does not know.
                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        }
    }

    /** Documents that the app's reader opens: PDF, EPUB, PDZ and plain text. */
    public static String getDocumentType(String type) {
        return "application/pdf".equals(type) || "application/epub+zip".equals(type)
                || "application/pdz".equals(type) || "text/plain".equals(type) ? type : null;
    }

    public static String getVideoType(String type) {
        return type != null && type.startsWith("video/") ? type : null;
    }

    public static String getAudioType(String type) {
        return type != null && type.startsWith("audio/") ? type : null;
    }

    public static String getImageType(String type) {
        return type != null && type.startsWith("image/") ? type : null;
    }
}
