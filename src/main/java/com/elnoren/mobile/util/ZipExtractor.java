package com.elnoren.mobile.util;

import android.os.Handler;
import android.os.Looper;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Extracts a zip archive into a folder in the background, telling its listener on the main
 * thread when it starts, how far it got (percent of the archive read) and how it ended.
 * The password is for archives whose entries are encrypted; entries stored plainly need none.
 */
public class ZipExtractor {

    /** Told how an extraction goes; onComplete is the other name of onSuccess. */
    public interface UnzipListener {
        void onStart();

        void onProgress(int percent);

        default void onSuccess(File[] files) {
            onComplete(files);
        }

        default void onComplete(File[] files) {
        }

        void onFailure();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private UnzipListener listener;

    public void setListener(UnzipListener listener) {
        this.listener = listener;
    }

    public void setOnUnzipListener(UnzipListener listener) {
        setListener(listener);
    }

    public void unzip(File zip, String destDir, String password, boolean overwrite) {
        extract(zip, destDir, password, overwrite);
    }

    /** Extracts zip into destDir; existing files are replaced only when overwrite is set. */
    public void extract(final File zip, final String destDir, final String password, final boolean overwrite) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> files = new ArrayList<File>();
                boolean ok;
                try {
                    extractNow(zip, new File(destDir), password, overwrite, files);
                    ok = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean success = ok;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSuccess(files.toArray(new File[0]));
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    void extractNow(File zip, File destDir, String password, boolean overwrite, List<File> files) throws IOException {
        long total = Math.max(1, zip.length());
        CountingInput counter = new CountingInput(new FileInputStream(zip));
        ZipInputStream in = new ZipInputStream(counter, password == null ? null : password.toCharArray(), StandardCharsets.UTF_8);
        String root = destDir.getCanonicalPath() + File.separator;
        int lastPercent = -1;
        try {
            LocalFileHeader entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getFileName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the folder: " + entry.getFileName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                if (target.exists() && !overwrite) {
                    continue;
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                files.add(target);
                final int percent = (int) (counter.count * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(percent);
                            }
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private static final class CountingInput extends java.io.FilterInputStream {
        long count;

        CountingInput(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }
}
