/*
 * Stream-based copy of one regular file into a folder. It creates the folder if needed and reports
 * failure as false instead of throwing an IOException.
 */
package com.elnoren.reader.note;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copying.
 */
public class FileCopyUtils {

    /** Copies the file into the folder under the given name; returns false when it fails. */
    public static boolean copy(File source, File destDir, String name) {
        if (source == null || !source.isFile()) {
            return false;
        }
        // mkdirs also creates missing parents; a folder that cannot be made ends the copy before
        // any file is opened.
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            // An existing file with this name is overwritten.
            out = new FileOutputStream(new File(destDir, name));
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which stops the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on every path, and close errors are swallowed, so they never
            // change the returned value.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
