/*
 * Tracks and shows offline caching of a chapter list's videos. getView picks each row's state from
 * the static knowledgeEntries map and the files on disk. A download tap calls cacheKnowledge,
 * which seeds zero progress per video and starts FetchDownloadUrlTask for each address.
 * startDownload takes a fetched address, registers a DownloadEntry and hands it to
 * VideoDownloader. DownloadRunnable streams on a pool thread, writes percentages into
 * knowledgeEntries, posts UI runnables through the Activity, and finally moves the file and clears
 * the video's entries.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.ChapterFragment;
import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.util.AppPaths;
import com.elnoren.video.config.VideoPaths;
import com.fanzhou.util.HttpRequestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The student's chapter list with offline video caching: a chapter with videos offers to cache
 * them; while they download its row shows the progress (a tap cancels), and once cached it offers
 * to play or delete them. Downloads go to a temp file under AppPaths.rootDir/temp and move to
 * VideoPaths.downloadDir when complete; they keep running while the list is rebuilt, so their
 * state is kept in the static maps.
 */
public class CourseDownloadAdapter extends BaseAdapter {

    /** The live download of each video, by object id. */
    static final Map<String, DownloadEntry> downloadEntries = new ConcurrentHashMap<String, DownloadEntry>();
    /** Per chapter id, its videos being cached: object id to {"progress": percent}. */
    static final Map<String, Map<String, Map<String, Integer>>> knowledgeEntries =
            new ConcurrentHashMap<String, Map<String, Map<String, Integer>>>();
    /** The videos whose download has started and not yet ended, by object id. */
    static final Map<String, DownloadEntry> downloadingTasks = new ConcurrentHashMap<String, DownloadEntry>();

    /**
     * Must be an Activity: startDownload and DownloadRunnable cast it to post work to the UI
     * thread.
     */
    final Context context;
    private final ArrayList<Knowledge> chapters;
    /**
     * One downloader per adapter; its pool threads keep running queued downloads independently of
     * the list's redraws.
     */
    final VideoDownloader downloader = new VideoDownloader();
    /** Set once the user agreed to keep caching on a mobile network. */
    boolean autoResume;
    /** Shown while a video's download address is fetched. */
    View loadingView;

    public CourseDownloadAdapter(Context context, ArrayList<Knowledge> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        // A null chapter list counts as empty rather than failing.
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Knowledge getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    /** The chapter last opened from the course, so the list can scroll to it; -1 when none. */
    public int getSelectedIndex() {
        // Linear search by chapter id, so the first match wins; a null pending id or a null list
        // gives -1.
        String selected = ChapterFragment.pendingChapterId;
        if (selected != null && chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                if (selected.equals(chapters.get(i).id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Final location of a finished video; whether this file exists is what marks a video as
     * cached.
     */
    static File videoFile(String objectid) {
        return new File(VideoPaths.downloadDir + File.separator + objectid + ".mp4");
    }

    /**
     * Partial downloads are written here, so an incomplete file never sits in the download folder.
     */
    static File tempFile(String objectid) {
        return new File(AppPaths.rootDir.getAbsolutePath() + "/temp" + File.separator + objectid + ".mp4");
    }

    /**
     * Keeps attachments that have an objectid and whose type is missing or exactly "video"; a
     * chapter with no attachment list yields an empty list.
     */
    static ArrayList<Attachment> videos(Knowledge knowledge) {
        ArrayList<Attachment> videos = new ArrayList<Attachment>();
        if (knowledge.attachmentList != null) {
            for (Attachment attachment : knowledge.attachmentList) {
                if (attachment.objectid != null && (attachment.type == null || "video".equals(attachment.type))) {
                    videos.add(attachment);
                }
            }
        }
        return videos;
    }

    /**
     * True only if the chapter has at least one video and every video's final file exists; for
     * example, two videos with only one file moved in gives false.
     */
    static boolean isCached(Knowledge knowledge) {
        ArrayList<Attachment> videos = videos(knowledge);
        if (videos.isEmpty()) {
            return false;
        }
        for (Attachment attachment : videos) {
            if (!videoFile(attachment.objectid).exists()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KnowledgeViewHolder holder;
        // Rows are recycled: the holder travels in the view's tag, which startDownload also reads
        // back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_download, null);
            holder = new KnowledgeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (KnowledgeViewHolder) convertView.getTag();
        }
        Knowledge knowledge = getItem(position);
        holder.indexView.setText(knowledge.label);
        holder.titleView.setText(knowledge.name);
        // Every action view is hidden first, so a recycled row never keeps another chapter's
        // state; only one branch below shows its views again.
        holder.downloadButton.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        // Only chapters below the top layer that have videos get cache actions; other rows show
        // just their label and title.
        if (knowledge.layer > 1 && !videos(knowledge).isEmpty()) {
            Map<String, Map<String, Integer>> caching = knowledgeEntries.get(knowledge.id);
            // The caching state wins while the chapter has entries in progress and not all files
            // are in place; a tap on its status text goes to KnowledgeDeleteListener.
            if (caching != null && !caching.isEmpty() && !isCached(knowledge)) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(R.string.video_caching);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(progressOf(caching));
                holder.statusText.setOnClickListener(new KnowledgeDeleteListener(this, knowledge, holder));
            } else if (isCached(knowledge)) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playView.setOnClickListener(new PlayClickListener(this, knowledge));
                holder.deleteView.setOnClickListener(new DeleteClickListener(this, knowledge, holder));
            } else {
                // Neither caching nor cached, so the row offers the download button.
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setOnClickListener(new DownloadClickListener(this, knowledge, holder));
            }
        }
        return convertView;
    }

    /**
     * Averages the per-video percentages with integer division, counting a missing value as 0; for
     * example, 40 and 75 give 115 / 2 = 57. An empty map gives 0 instead of dividing by zero.
     */
    private static int progressOf(Map<String, Map<String, Integer>> caching) {
        int sum = 0;
        for (Map<String, Integer> entry : caching.values()) {
            Integer progress = entry.get("progress");
            sum += progress == null ? 0 : progress;
        }
        return caching.isEmpty() ? 0 : sum / caching.size();
    }

    /** Starts caching a chapter's videos: each video's download address is asked for first. */
    final void cacheKnowledge(Knowledge knowledge, KnowledgeViewHolder holder) {
        // Replaces any earlier entry for the chapter, dropping old progress. Each video starts at
        // 0, so the row switches to its caching state as soon as notifyDataSetChanged redraws it,
        // before any address has come back.
        Map<String, Map<String, Integer>> caching = new ConcurrentHashMap<String, Map<String, Integer>>();
        knowledgeEntries.put(knowledge.id, caching);
        for (Attachment attachment : videos(knowledge)) {
            Map<String, Integer> state = new HashMap<String, Integer>();
            state.put("progress", 0);
            caching.put(attachment.objectid, state);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // holder.itemView is passed on so that startDownload can read the row's
            // KnowledgeViewHolder back from its tag.
            new FetchDownloadUrlTask(this, attachment, holder.itemView, knowledge)
                    .execute("api/video/status?objectid=" + attachment.objectid);
        }
        notifyDataSetChanged();
    }

    /** Downloads one video of a chapter from its address. */
    void startDownload(String url, Attachment attachment, View view, Knowledge knowledge) {
        // view must be a row built by getView, whose tag is the KnowledgeViewHolder.
        KnowledgeViewHolder knowledgeHolder = (KnowledgeViewHolder) view.getTag();
        AttachmentViewHolder holder = new AttachmentViewHolder(this, knowledge, attachment, view, knowledgeHolder);
        DownloadEntry entry = new DownloadEntry(url, holder);
        // The entry goes into both static maps. DownloadRunnable clears both when it finishes, or
        // when it fails for any reason other than cancelling.
        downloadEntries.put(attachment.objectid, entry);
        downloadingTasks.put(attachment.objectid, entry);
        // Recreates the chapter's progress map if it was removed in the meantime. DownloadRunnable
        // writes progress only into an existing entry, so without this the percentages would have
        // nowhere to land.
        Map<String, Map<String, Integer>> caching = knowledgeEntries.get(knowledge.id);
        if (caching == null) {
            caching = new ConcurrentHashMap<String, Map<String, Integer>>();
            knowledgeEntries.put(knowledge.id, caching);
        }
        if (!caching.containsKey(attachment.objectid)) {
            Map<String, Integer> state = new HashMap<String, Integer>();
            state.put("progress", 0);
            caching.put(attachment.objectid, state);
        }
        // On a non-Wi-Fi network the user is warned unless autoResume is already set; the download
        // is queued either way.
        if (!autoResume && !HttpRequestUtils.isWifiConnected(context)) {
            ((Activity) context).runOnUiThread(new NetworkWarnRunnable(holder));
        }
        ((Activity) context).runOnUiThread(new CacheHintRunnable(holder, context.getString(R.string.video_caching)));
        // Submitting last means the entry is fully registered before a pool thread can read the
        // maps.
        downloader.addTask(attachment.objectid, entry);
    }

    /** One chapter row: its title and the cache actions. */
    public static class KnowledgeViewHolder {
        final View itemView;
        final TextView indexView;
        final TextView titleView;
        final View downloadButton;
        final TextView statusText;
        /** The cached state: play and delete. */
        final View playButton;
        final View playView;
        final View deleteView;
        final ProgressBar progressBar;

        /**
         * Looks up each view once per inflated row; getView reuses the holder through the tag.
         */
        KnowledgeViewHolder(View view) {
            itemView = view;
            indexView = (TextView) view.findViewById(R.id.tv_index);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            downloadButton = view.findViewById(R.id.btn_download);
            statusText = (TextView) view.findViewById(R.id.tv_status);
            playButton = view.findViewById(R.id.ll_play);
            playView = view.findViewById(R.id.btn_play);
            deleteView = view.findViewById(R.id.btn_delete);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
        }
    }

    /** The views that show one download's state. */
    static class ActionViews {
        final View downloadButton;
        final View progressView;
        final View statusView;

        /**
         * Points at the chapter row's download button, progress bar and status text.
         */
        ActionViews(KnowledgeViewHolder holder) {
            downloadButton = holder.downloadButton;
            progressView = holder.progressBar;
            statusView = holder.statusText;
        }
    }

    /** One video being cached, with the row that shows it. */
    public static class AttachmentViewHolder {
        final CourseDownloadAdapter adapter;
        final Context context;
        final Knowledge knowledge;
        final Attachment attachment;
        final View view;
        /**
         * The temp file the download writes into, not the final video file.
         */
        final File file;
        final KnowledgeViewHolder knowledgeHolder;
        final ActionViews actionViews;

        AttachmentViewHolder(CourseDownloadAdapter adapter, Knowledge knowledge, Attachment attachment, View view,
                KnowledgeViewHolder knowledgeHolder) {
            this.adapter = adapter;
            this.context = adapter.context;
            this.knowledge = knowledge;
            this.attachment = attachment;
            this.view = view;
            this.file = tempFile(attachment.objectid);
            this.knowledgeHolder = knowledgeHolder;
            this.actionViews = new ActionViews(knowledgeHolder);
        }

        public Knowledge getKnowledge() {
            return knowledge;
        }

        public View getView() {
            return view;
        }

        public Attachment getAttachment() {
            return attachment;
        }
    }

    /** A download of one video: its address and row; cancelling stops it at the next block. */
    public static class DownloadEntry {
        private final String url;
        private final AttachmentViewHolder holder;
        /**
         * Volatile because it is set from another thread and polled on the download thread between
         * blocks.
         */
        private volatile boolean canceled;
        /**
         * Set by VideoDownloader.addTask right after submitting; cancel() checks for null, so it
         * also works before then.
         */
        private Future<?> future;

        DownloadEntry(String url, AttachmentViewHolder holder) {
            this.url = url;
            this.holder = holder;
        }

        public String getUrl() {
            return url;
        }

        public Object getHolder() {
            return holder;
        }

        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        public boolean isCanceled() {
            return canceled;
        }

        /**
         * Sets the flag, then, through the future, interrupts the running task or drops it if it
         * is still queued.
         */
        public void cancel() {
            canceled = true;
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    /** Runs the downloads, a few at a time, keyed by object id. */
    static class VideoDownloader {
        /**
         * Two threads, so at most two videos download at once and the rest wait in the executor's
         * queue.
         */
        private final ExecutorService executor = Executors.newFixedThreadPool(2);
        private final Map<String, DownloadEntry> tasks = new ConcurrentHashMap<String, DownloadEntry>();

        /**
         * The entry is registered before it is submitted, so removeTask can find it at once;
         * adding the same id twice keeps only the newer entry in tasks.
         */
        void addTask(String objectid, DownloadEntry entry) {
            tasks.put(objectid, entry);
            entry.future = executor.submit(new DownloadRunnable(objectid, entry));
        }

        /**
         * An unknown id does nothing.
         */
        void removeTask(String objectid) {
            DownloadEntry entry = tasks.remove(objectid);
            if (entry != null) {
                entry.cancel();
            }
        }
    }

    /** Copies a video into its temp file, reporting progress, then moves it into the video folder. */
    static class DownloadRunnable implements Runnable {
        final String objectid;
        final DownloadEntry entry;

        DownloadRunnable(String objectid, DownloadEntry entry) {
            this.objectid = objectid;
            this.entry = entry;
        }

        @Override
        public void run() {
            AttachmentViewHolder holder = entry.holder;
            Activity activity = (Activity) holder.context;
            HttpURLConnection connection = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                // Creates the temp folder on first use.
                holder.file.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(entry.url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                // Any status outside 2xx, such as 404, becomes an IOException and takes the
                // failure branch below; 200 or 206 pass.
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // getContentLength is -1 when the server sends no length, which turns off progress
                // reporting below.
                long total = connection.getContentLength();
                in = connection.getInputStream();
                out = new FileOutputStream(holder.file);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Cancellation is checked before each block is written, so at most one more
                    // block is read after cancelling.
                    if (entry.isCanceled()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Computed in long so large files don't overflow: 50 MB done of 200 MB
                        // gives 25. Only a changed percent is stored and posted, so there are at
                        // most 101 UI posts per file.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            Map<String, Map<String, Integer>> caching = knowledgeEntries.get(holder.knowledge.id);
                            // The chapter's entry may have been removed or replaced in the
                            // meantime; in that case only the UI update goes out.
                            if (caching != null && caching.get(objectid) != null) {
                                caching.get(objectid).put("progress", progress);
                            }
                            activity.runOnUiThread(new ProgressUpdateRunnable(holder, progress));
                        }
                    }
                }
                // Closed and nulled before the rename, so the file is complete on disk and finally
                // doesn't close it again.
                out.close();
                out = null;
                File target = videoFile(objectid);
                target.getParentFile().mkdirs();
                // renameTo reports failure by returning false rather than throwing, so that case
                // is turned into the failure path here.
                if (!holder.file.renameTo(target)) {
                    throw new IOException("cannot move " + holder.file);
                }
                // Clears this video from all three maps before the UI is told, so FinishedRunnable
                // and getView no longer see it as downloading.
                downloadingTasks.remove(objectid);
                downloadEntries.remove(objectid);
                Map<String, Map<String, Integer>> caching = knowledgeEntries.get(holder.knowledge.id);
                if (caching != null) {
                    caching.remove(objectid);
                }
                activity.runOnUiThread(new FinishedRunnable(holder));
            } catch (IOException e) {
                // A cancelled download exits without clearing the maps or posting anything to the
                // UI.
                if (entry.isCanceled()) {
                    return;
                }
                downloadingTasks.remove(objectid);
                downloadEntries.remove(objectid);
                Map<String, Map<String, Integer>> caching = knowledgeEntries.get(holder.knowledge.id);
                if (caching != null) {
                    caching.remove(objectid);
                }
                // The cause is picked in this order: no network; then less than 1 MB (1024 * 1024
                // bytes) free at the temp folder; then a failure before the connection was opened;
                // otherwise a transfer error.
                if (!HttpRequestUtils.isNetworkAvailable(activity)) {
                    activity.runOnUiThread(new NetworkLostRunnable(holder));
                } else if (holder.file.getParentFile() != null && holder.file.getParentFile().getUsableSpace() < 1024 * 1024) {
                    activity.runOnUiThread(new MemoryErrorRunnable(holder));
                } else if (connection == null) {
                    activity.runOnUiThread(new DownloadFailedRunnable(holder));
                } else {
                    activity.runOnUiThread(new DownloadErrorRunnable(holder));
                }
            } finally {
                // Errors while closing are ignored, and the connection is released in every case.
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /** Shows a chapter as cached once its last video arrived. */
    static class FinishedRunnable implements Runnable {
        final AttachmentViewHolder holder;

        FinishedRunnable(AttachmentViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // The chapter's entry is dropped only when every video is in place; while other videos
            // are still running it stays, so the row keeps showing progress.
            if (isCached(holder.knowledge)) {
                knowledgeEntries.remove(holder.knowledge.id);
            }
            // Redraws all rows, so each one recomputes its state.
            holder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts caching the chapter shown in the row it was attached to.
     */
    static class DownloadClickListener implements View.OnClickListener {
        final CourseDownloadAdapter adapter;
        final Knowledge knowledge;
        final KnowledgeViewHolder holder;

        DownloadClickListener(CourseDownloadAdapter adapter, Knowledge knowledge, KnowledgeViewHolder holder) {
            this.adapter = adapter;
            this.knowledge = knowledge;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            adapter.cacheKnowledge(knowledge, holder);
        }
    }

    /** Plays a chapter's first cached video. */
    static class PlayClickListener implements View.OnClickListener {
        final CourseDownloadAdapter adapter;
        final Knowledge knowledge;

        PlayClickListener(CourseDownloadAdapter adapter, Knowledge knowledge) {
            this.adapter = adapter;
            this.knowledge = knowledge;
        }

        @Override
        public void onClick(View v) {
            // Only the first video plays; a chapter without videos does nothing.
            ArrayList<Attachment> videos = videos(knowledge);
            if (videos.isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(videoFile(videos.get(0).objectid)), "video/*");
            adapter.context.startActivity(intent);
        }
    }
}
