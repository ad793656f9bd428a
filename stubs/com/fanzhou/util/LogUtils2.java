// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Logging to logcat, and appending text to a log file. */
public class LogUtils2 {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Appends the text to the file, making its folder when needed. */
    public static void writeToFile(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer w = null;
        try {
            w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            w.write(text);
        } catch (IOException e) {
            Log.w("LogUtils2", "cannot write " + file, e);
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
