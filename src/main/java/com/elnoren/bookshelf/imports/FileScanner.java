/*
 * Scans folders on AsyncTask's thread pool and reports each matching file to a listener, one
 * progress call per file on the main thread. Set the listener, types, filter and sub-folder flag
 * before start, because the worker reads them while it runs. finished turns false in start and
 * true when the scan ends, is cancelled or stop is called.
 */
package com.elnoren.bookshelf.imports;

import android.os.AsyncTask;

import com.fanzhou.task.TaskCallback;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.Set;

/**
 * Walks folders in the background and hands each matching file to its listener as progress
 * (onUpdateProgress), then calls onPostExecute. A file matches when its extension is one of the
 * file types (when set) and the filter (when set) accepts it.
 */
public class FileScanner {
    private TaskCallback listener;
    private Set<String> fileTypes;
    private FileFilter fileFilter;
    private boolean scanSubDirs;
    private ScanTask task;
    /**
     * Volatile, so a read from any thread sees the latest value.
     */
    private volatile boolean finished = true;

    public void setListener(TaskCallback listener) {
        this.listener = listener;
    }

    /** Extensions without the dot, e.g. "mp3". */
    public void setFileTypes(Set<String> fileTypes) {
        this.fileTypes = fileTypes;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }

    public void setScanSubDirs(boolean scanSubDirs) {
        this.scanSubDirs = scanSubDirs;
    }

    public boolean isFinished() {
        return finished;
    }

    public void start(String[] roots) {
        finished = false;
        task = new ScanTask();
        // Each start builds a new task, and stop cancels only the one started last.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roots);
    }

    public void stop(boolean mayInterrupt) {
        if (task != null) {
            // With mayInterrupt true the worker thread is interrupted as well. Otherwise the scan
            // stops at its next isCancelled check.
            task.cancel(mayInterrupt);
        }
        finished = true;
    }

    boolean matches(File file) {
        if (fileTypes != null && !fileTypes.isEmpty()) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // The extension after the last dot is lowercased, so Song.MP3 matches "mp3". Set
            // entries must therefore be lowercase. A name without a dot never matches.
            if (dot < 0 || !fileTypes.contains(name.substring(dot + 1).toLowerCase(Locale.US))) {
                return false;
            }
        }
        return fileFilter == null || fileFilter.accept(file);
    }

    private final class ScanTask extends AsyncTask<String, File, Void> {

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(String... roots) {
            for (String root : roots) {
                scan(new File(root), 0);
            }
            return null;
        }

        private void scan(File dir, int depth) {
            File[] files = dir.listFiles();
            // listFiles gives null for an unreadable folder or a non-folder, and that entry is
            // skipped.
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (isCancelled()) {
                    return;
                }
                if (file.isDirectory()) {
                    // Folders whose names start with a dot are skipped. A root is depth 0, so
                    // folders down to depth 16 are listed and none deeper.
                    if (scanSubDirs && !file.getName().startsWith(".") && depth < 16) {
                        scan(file, depth + 1);
                    }
                } else if (matches(file)) {
                    publishProgress(file);
                }
            }
        }

        @Override
        protected void onProgressUpdate(File... values) {
            if (listener != null) {
                listener.onUpdateProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            finished = true;
            if (listener != null) {
                listener.onPostExecute(null);
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled scan never reaches onPostExecute, so the listener gets no end call.
            finished = true;
        }
    }
}
