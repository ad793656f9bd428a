/*
 * Runs a first-in, first-out download queue. addTask fills an insertion-ordered map, and start
 * spawns one worker thread that keeps taking the first uncancelled task and running runTask; every
 * listener callback is posted to a main-thread Handler. Tasks leave the map through finish or
 * cancel. The map and each listener list are guarded by this object's lock, while cancelled is a
 * volatile flag the worker polls between reads. When the queue empties, each distinct listener
 * gets onAllFinished once.
 */
package com.elnoren.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads queued files one after another on a background thread, into a ".tmp" file renamed
 * when complete, and tells each task's listeners on the main thread. A task can be cancelled by
 * its tag; listeners can be removed.
 */
public class Downloader {

    /**
     * cancelled is volatile because cancel sets it under the lock while runTask reads it
     * mid-transfer without one.
     */
    static final class Task {
        final String tag;
        final String url;
        final String path;
        final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
        volatile boolean cancelled;

        Task(String tag, String url, String path) {
            this.tag = tag;
            this.url = url;
            this.path = path;
        }
    }

    protected final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Task> tasks = new LinkedHashMap<String, Task>();
    private Thread worker;

    public Downloader(Context context) {
        // Keeps only the application context, so no screen's Activity is held by the queue.
        this.context = context.getApplicationContext();
    }

    /** Queues a download of url to path under tag; a tag already queued gets the listener added. */
    public synchronized void addTask(String tag, String url, String path, DownloadListener listener) {
        // A repeated tag keeps its first url and path; only the listener is added, and a listener
        // already present is not added twice.
        Task task = tasks.get(tag);
        if (task == null) {
            task = new Task(tag, url, path);
            tasks.put(tag, task);
        }
        if (listener != null && !task.listeners.contains(listener)) {
            task.listeners.add(listener);
        }
    }

    public synchronized void removeListener(String tag, DownloadListener listener) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.listeners.remove(listener);
        }
    }

    public synchronized void cancel(String tag) {
        // Removing first means next() never returns this task again; if it is already
        // transferring, the flag ends its read loop and runTask deletes the .tmp file.
        Task task = tasks.remove(tag);
        if (task != null) {
            task.cancelled = true;
            // The list is copied so later listener changes cannot affect the callbacks posted
            // here.
            for (final DownloadListener l : new ArrayList<DownloadListener>(task.listeners)) {
                final String t = task.tag;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onDownloadCancel(t);
                    }
                });
            }
        }
    }

    /** Starts working through the queue, unless it already is. */
    public synchronized void start() {
        // One worker at a time; tasks added while it runs are still picked up, because next()
        // reads the live map.
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Task task;
                // Collected across all tasks, so a listener that watched several tasks hears
                // onAllFinished only once.
                final List<DownloadListener> seen = new ArrayList<DownloadListener>();
                while ((task = next()) != null) {
                    for (DownloadListener l : listeners(task)) {
                        if (!seen.contains(l)) {
                            seen.add(l);
                        }
                    }
                    runTask(task);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener l : seen) {
                            l.onAllFinished();
                        }
                    }
                });
            }
        });
        worker.start();
    }

    /**
     * The task stays in the map while it runs, until finish or cancel removes it.
     */
    private synchronized Task next() {
        for (Task task : tasks.values()) {
            if (!task.cancelled) {
                return task;
            }
        }
        return null;
    }

    private synchronized void finish(Task task) {
        tasks.remove(task.tag);
    }

    void runTask(final Task task) {
        File target = new File(task.path);
        File temp = new File(task.path + ".tmp");
        HttpURLConnection connection = null;
        try {
            for (DownloadListener l : listeners(task)) {
                // Any listener returning true drops the task with no further callbacks.
                if (l.onBeforeDownload(task.tag, context, 0, System.currentTimeMillis())) {
                    finish(task);
                    return;
                }
            }
            notify(task, 0, 0, 0);
            // The listeners prepare (clear the target) on the main thread before any byte is written.
            final java.util.concurrent.CountDownLatch prepared = new java.util.concurrent.CountDownLatch(1);
            // The Handler runs posts in order, so when this countDown runs, every start callback
            // posted just above has returned; the worker waits for that before opening the
            // connection.
            main.post(prepared::countDown);
            prepared.await();
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Stays -1 when the server sends no length, and progress then reports total as -1.
            long total = connection.getContentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            long done = 0;
            long started = System.currentTimeMillis();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after each read, so a cancel mid-transfer leaves the loop before
                    // that buffer is written.
                    if (task.cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Bytes per second since the transfer began, with at least 1 ms to avoid
                    // dividing by zero; for example, 16384 bytes after 500 ms gives 32768.
                    long ms = Math.max(1, System.currentTimeMillis() - started);
                    notify(task, 2, done, total, done * 1000 / ms);
                }
            } finally {
                out.close();
                in.close();
            }
            // No finish here, because cancel already removed the task from the map.
            if (task.cancelled) {
                temp.delete();
                return;
            }
            // An existing target is replaced, and the file appears under its final name only once
            // it is complete.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            finish(task);
            notify(task, 3, 0, 0);
        } catch (final Exception e) {
            // Covers connection, stream, rename and interrupt failures: the partial file goes, the
            // task leaves the queue, and each listener gets onDownloadError.
            temp.delete();
            finish(task);
            for (final DownloadListener l : listeners(task)) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onDownloadError(task.tag, e);
                    }
                });
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copied under the lock so the worker can iterate while addTask or removeListener change the
     * list.
     */
    private synchronized List<DownloadListener> listeners(Task task) {
        return new ArrayList<DownloadListener>(task.listeners);
    }

    private void notify(Task task, int event, long done, long total) {
        notify(task, event, done, total, 0);
    }

    /** event 0 start, 2 progress, 3 finished. */
    private void notify(final Task task, final int event, final long done, final long total, final long speed) {
        for (final DownloadListener l : listeners(task)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // Any event other than 0 or 2 counts as finished.
                    if (event == 0) {
                        l.onPrepare(task.tag);
                        l.onDownloadStart(task.tag);
                    } else if (event == 2) {
                        l.onDownloadProgress(task.tag, done, total, speed);
                    } else {
                        l.onDownloadFinish(task.tag);
                    }
                }
            });
        }
    }
}
