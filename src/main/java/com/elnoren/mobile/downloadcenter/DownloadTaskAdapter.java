/*
 * Binds download tasks to list rows and keeps them current. The constructor registers with the
 * shared download manager, whose onTaskChanged calls arrive on the main thread and redraw the
 * whole list. release must be called when the screen goes, since otherwise the manager's listener
 * list keeps the adapter. getView chooses between a course row (chapter counts only) and a package
 * row (progress, sizes and a state button) by courseRows and cateId. It forwards taps, state taps
 * and long presses to the single OnTaskActionListener.
 */
package com.elnoren.mobile.downloadcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.clouddisk.FileTypeUtils;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

/**
 * The rows of the download center: a subject package with its progress and a button for its
 * state (pause, continue, open), or a course with how many of its chapters are downloaded. It
 * redraws as the download manager reports progress; the listener hears taps on a row, on its
 * state button and long presses (delete).
 */
public class DownloadTaskAdapter extends BaseAdapter implements DownloadManager2.TaskListener {
    private final Context context;
    /**
     * Kept as given, not copied, so changes the caller makes to this list show on the next redraw.
     */
    private final List<DownloadTask> tasks;
    private OnTaskActionListener listener;
    /**
     * True by default, so a cateId 1 task is drawn as a course summary rather than as a download.
     */
    private boolean courseRows = true;

    public DownloadTaskAdapter(Context context, List<DownloadTask> tasks) {
        this.context = context;
        this.tasks = tasks;
        // getInstance keeps only the application context, so passing an activity here does not tie
        // the manager to it.
        DownloadManager2.getInstance(context).addListener(this);
    }

    public void setOnTaskActionListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    /** Whether a chapter task (cateId 1) stands for its course (the center) or for itself. */
    public void setCourseRows(boolean courseRows) {
        this.courseRows = courseRows;
    }

    /** Stops hearing the download manager. */
    public void release() {
        DownloadManager2.getInstance(context).removeListener(this);
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        // The changed task is ignored and every visible row is redrawn; the manager sends progress
        // at most about every 300 ms per running download.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public DownloadTask getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the visibility and listeners of their last task, so each branch below
        // sets the visibility of the progress and state views itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_task, parent, false);
        }
        final DownloadTask task = getItem(position);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_task_title);
        TextView infoView = (TextView) convertView.findViewById(R.id.tv_task_info);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_task_progress);
        final TextView stateView = (TextView) convertView.findViewById(R.id.tv_task_state);
        // A task without a title shows its id instead.
        titleView.setText(task.getTitle() == null ? task.getId() : task.getTitle());
        if (courseRows && task.getCateId() == 1) {
            progressBar.setVisibility(View.GONE);
            stateView.setVisibility(View.GONE);
            // count and sum are transient fields filled by the caller, for example 3 of 5
            // chapters; after loading from preferences both read 0 until set.
            infoView.setText(context.getString(R.string.downloadcenter_chapters, task.getCount(), task.getSum()));
        } else {
            // A missing state is treated as queued, so the label reads as waiting.
            DownloadState state = task.getDownloadState() == null ? DownloadState.INITIALIZE : task.getDownloadState();
            // For example, 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25. A total
            // of 0 (length unknown or not yet connected) shows 0 instead of dividing by zero. The
            // product is computed in long.
            int percent = task.getTotalSize() > 0 ? (int) (task.getFinishedSize() * 100 / task.getTotalSize()) : 0;
            progressBar.setVisibility(state == DownloadState.FINISHED ? View.GONE : View.VISIBLE);
            progressBar.setProgress(percent);
            infoView.setText(FileTypeUtils.formatSize(task.getFinishedSize()) + " / " + FileTypeUtils.formatSize(task.getTotalSize()));
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(stateLabel(state));
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads the state at tap time rather than the one drawn, because the
                        // worker thread may have moved the task on since the last redraw.
                        listener.onStateClick(v, task.getDownloadState(), task);
                    }
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpen(task);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onDelete(task);
                }
                // Consuming the long press keeps the row's click from also firing.
                return true;
            }
        });
        return convertView;
    }

    /**
     * INITIALIZE falls to the default waiting label; a failed task offers the same continue action
     * as a paused one.
     */
    private String stateLabel(DownloadState state) {
        switch (state) {
            case DOWNLOADING:
                return context.getString(R.string.downloadcenter_pause);
            case PAUSE:
            case FAILED:
                return context.getString(R.string.downloadres_chapterDownload_continue);
            case FINISHED:
                return context.getString(R.string.downloadcenter_open);
            default:
                return context.getString(R.string.downloadcenter_waiting);
        }
    }

    /** Hears the row actions. */
    public interface OnTaskActionListener {
        void onOpen(DownloadTask task);

        void onDelete(DownloadTask task);

        void onStateClick(View view, DownloadState state, DownloadTask task);
    }
}
