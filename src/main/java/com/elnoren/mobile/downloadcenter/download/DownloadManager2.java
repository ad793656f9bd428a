/*
 * Keeps the download tasks in one process-wide instance, saves them as JSON in private preferences
 * after each change, and runs downloads on a single background thread, so tasks download one after
 * another in the order started. startTask marks a task as running and queues it. pauseTask and
 * removeTask only drop its id from running; the worker checks that set before starting and before
 * each block, so stopping takes effect at the next read. Every change is posted to the main
 * looper, where a snapshot of the listeners is told. Shared state is guarded by the instance's
 * monitor.
 */
package com.elnoren.mobile.downloadcenter.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.common.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download center's tasks: kept across starts in the preferences, downloaded one at a time
 * in the background (a paused or failed task goes on where it stopped), each into its folder and
 * file. Listeners hear every change of a task on the main thread.
 */
public class DownloadManager2 {
    private static final String PREFS = "download_center";
    private static final String KEY_TASKS = "tasks";
    /**
     * Created lazily inside the synchronized getInstance, so only one instance is ever built.
     */
    private static DownloadManager2 instance;

    private final SharedPreferences prefs;
    private final List<DownloadTask> tasks;
    /**
     * Ids of tasks that are queued or downloading. This set is not saved, so in a new process no
     * task counts as running until startTask is called again, whatever state was saved.
     */
    private final Set<String> running = new HashSet<String>();
    private final List<TaskListener> listeners = new ArrayList<TaskListener>();
    /**
     * One worker thread: a second started task waits until the first download returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any screen that asks for the instance.
            instance = new DownloadManager2(context.getApplicationContext());
        }
        return instance;
    }

    private DownloadManager2(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<DownloadTask> saved = null;
        String json = prefs.getString(KEY_TASKS, null);
        if (json != null) {
            // Gson fills the tasks from the JSON. The transient sum and count are never saved and
            // come back as 0.
            saved = JsonHelper.getGson().fromJson(json, new TypeToken<List<DownloadTask>>() {
            }.getType());
        }
        // With nothing saved the manager starts with an empty list.
        tasks = saved == null ? new ArrayList<DownloadTask>() : saved;
    }

    public synchronized void addListener(TaskListener listener) {
        // A listener added twice is still told only once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /** All tasks, oldest first, in a new list. */
    public synchronized List<DownloadTask> getTasks() {
        // Returning a copy lets callers iterate while the worker changes the list; the task
        // objects themselves are shared.
        return new ArrayList<DownloadTask>(tasks);
    }

    public List<DownloadTask> getAllTasks() {
        return getTasks();
    }

    public synchronized DownloadTask getTask(String id) {
        for (DownloadTask task : tasks) {
            // Tasks without an id never match, and a null id finds nothing.
            if (task.getId() != null && task.getId().equals(id)) {
                return task;
            }
        }
        return null;
    }

    public DownloadTask findTask(String id) {
        return getTask(id);
    }

    public DownloadTask getDownloadTask(String id) {
        return getTask(id);
    }

    /** The chapter tasks of one course. */
    public synchronized List<DownloadTask> getTasksByEnclosure(String enclosure) {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks) {
            // A null enclosure returns an empty list.
            if (enclosure != null && enclosure.equals(task.getEnclosure())) {
                list.add(task);
            }
        }
        return list;
    }

    /** Keeps the task (once per id) and starts it. */
    public void addTask(DownloadTask task) {
        startTask(task);
    }

    /** Queues the task for download; a finished or running task stays as it is. */
    public void startTask(DownloadTask task) {
        final DownloadTask stored;
        synchronized (this) {
            // Tasks are matched by id, so a second object for a known id is dropped and the kept
            // one is started; progress must be read from the kept task.
            DownloadTask known = getTask(task.getId());
            if (known == null) {
                tasks.add(task);
                known = task;
            }
            stored = known;
            // Returns before any change, so starting a queued or finished task again neither
            // queues it twice nor resets it.
            if (stored.getDownloadState() == DownloadState.FINISHED || running.contains(stored.getId())) {
                return;
            }
            stored.setDownloadState(DownloadState.INITIALIZE);
            running.add(stored.getId());
            save();
        }
        // Notices and the executor call are made after the lock is released.
        changed(stored);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // download checks isRunning first, so a task paused or removed while still queued
                // returns without opening a connection.
                download(stored);
            }
        });
    }

    /** Pauses the task; a running download stops at its next block. */
    public void pauseTask(DownloadTask task) {
        DownloadTask stored;
        synchronized (this) {
            stored = getTask(task.getId());
            // An unknown task, or one already finished, is left alone.
            if (stored == null || stored.getDownloadState() == DownloadState.FINISHED) {
                return;
            }
            stored.setDownloadState(DownloadState.PAUSE);
            // Removing the id is what stops the worker. The partial file stays, so the next start
            // resumes from its length.
            running.remove(stored.getId());
            save();
        }
        changed(stored);
    }

    public void stopTask(DownloadTask task) {
        pauseTask(task);
    }

    /** Forgets the task (a running download stops); its files stay. */
    public void removeTask(DownloadTask task) {
        synchronized (this) {
            DownloadTask stored = getTask(task.getId());
            if (stored == null) {
                return;
            }
            running.remove(stored.getId());
            tasks.remove(stored);
            save();
        }
        // Listeners hear the caller's object, which may differ from the removed one when only the
        // id matched.
        changed(task);
    }

    /** Stores the task's fields in place of the kept task with its id. */
    public void updateTask(DownloadTask task) {
        synchronized (this) {
            // An id that is not kept gives -1, and the update is dropped.
            int index = tasks.indexOf(getTask(task.getId()));
            if (index < 0) {
                return;
            }
            // The new object takes the old one's place. A download running on the old object then
            // stops at its next block, because isRunning looks for that very object in tasks.
            tasks.set(index, task);
            save();
        }
        changed(task);
    }

    private synchronized void save() {
        // apply writes to disk asynchronously; the in-memory preferences update at once.
        prefs.edit().putString(KEY_TASKS, JsonHelper.getGson().toJson(tasks)).apply();
    }

    private synchronized boolean isRunning(DownloadTask task) {
        // contains uses equals, which DownloadTask does not override, so this looks for the exact
        // object kept; a removed or replaced task counts as stopped.
        return running.contains(task.getId()) && tasks.contains(task);
    }

    private void download(DownloadTask task) {
        if (!isRunning(task)) {
            return;
        }
        File dir = new File(task.getFilePath());
        File file = new File(dir, task.getFileName());
        HttpURLConnection connection = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The length already on disk is where a resumed download starts.
            long done = file.exists() ? file.length() : 0;
            // A task without an address downloads the package built from its id.
            String url = task.getUrl() == null ? UrlBuilder.subscriptPackageUrl(task.getId()) : task.getUrl();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                // For example, with 1000 bytes on disk the request asks for bytes=1000- (byte 1000
                // to the end).
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // 206 means the server honours the range. 200 sends the whole file, so done resets to
            // 0 and the file is rewritten from the start.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            // getContentLength gives -1 when the server sends no length.
            long length = connection.getContentLength();
            synchronized (this) {
                // Rechecked under the lock so that a pause made while connecting keeps PAUSE
                // instead of being overwritten with DOWNLOADING.
                if (!isRunning(task)) {
                    return;
                }
                // For example, 1000 bytes on disk plus a 4000-byte response gives a total of 5000.
                // An unknown length gives 0, and the total is filled in at the end.
                task.setTotalSize(length < 0 ? 0 : done + length);
                task.setFinishedSize(done);
                task.setDownloadState(DownloadState.DOWNLOADING);
                save();
            }
            changed(task);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                long lastNotice = 0;
                while ((n = in.read(buffer)) > 0) {
                    // Checked before writing each block of up to 8192 bytes. Returning runs the
                    // finally blocks, which close both streams and disconnect, leaves the partial
                    // file for a resume, and skips the FINISHED step.
                    if (!isRunning(task)) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    task.setFinishedSize(done);
                    long now = System.currentTimeMillis();
                    // Notices are limited to one per 300 ms, so the main thread is not flooded on
                    // every block.
                    if (now - lastNotice > 300) {
                        lastNotice = now;
                        changed(task);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            synchronized (this) {
                // When the length was unknown, the bytes actually received become the total.
                if (task.getTotalSize() <= 0) {
                    task.setTotalSize(done);
                }
                task.setFinishedSize(done);
                task.setDownloadState(DownloadState.FINISHED);
                running.remove(task.getId());
                save();
            }
            changed(task);
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (this) {
                // remove returns true only if the task was still running, so a task paused or
                // removed when the error came keeps its state. The change is announced either way.
                if (running.remove(task.getId())) {
                    task.setDownloadState(DownloadState.FAILED);
                    save();
                }
            }
            changed(task);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void changed(final DownloadTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<TaskListener> copy;
                synchronized (DownloadManager2.this) {
                    // Copied under the lock so listeners can add or remove themselves while being
                    // told.
                    copy = new ArrayList<TaskListener>(listeners);
                }
                for (TaskListener listener : copy) {
                    listener.onTaskChanged(task);
                }
            }
        });
    }

    /** Hears that a task changed: its state or its progress. */
    public interface TaskListener {
        void onTaskChanged(DownloadTask task);
    }
}
