// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.storage;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local file names for remote files: the MD5 of the URL (with the URL's extension), kept in one
 * of the app's folders. Every image cache of the library uses the "images" folder.
 */
public class FileNameUtils {

    /** A file name for the URL: its MD5 in hex, with the URL's extension when it has one. */
    public static String toFileName(String url) {
        if (url == null) {
            return null;
        }
        String name = md5(url);
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot > slash && dot < path.length() - 1 && path.length() - dot <= 5) {
            name += path.substring(dot).toLowerCase();
        }
        return name;
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String hex = new BigInteger(1, md.digest(s.getBytes(Charset.forName("UTF-8")))).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The path of the URL's file in the named folder, or null for a null URL. */
    public static String pathIn(String folder, String url) {
        if (url == null) {
            return null;
        }
        return new File(FileManager.getInstance().getDirectory(folder), toFileName(url)).getAbsolutePath();
    }

    /** Where the image at the URL is kept on this device. */
    public static String getLocalPath(String url) {
        return pathIn("images", url);
    }
}
