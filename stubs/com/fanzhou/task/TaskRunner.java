// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work off the main thread: the jobs in the order added, then the saving task, then the
 * success callback (all on the background thread). The listener hears onPreExecute and
 * onPostExecute (with null) on the main thread.
 */
public class TaskRunner extends AsyncTask<Void, Object, Object> {

    /** A piece of background work. */
    public interface Job {
        void run();
    }

    /** Background work that saves data. */
    public interface TaskCallback {
        void saveResources();
    }

    /** Called on the background thread after the work. */
    public interface Callback {
        void onSuccess();
    }

    private final List<Job> jobs = new ArrayList<Job>();
    private TaskCallback task;
    private Callback taskListener;
    private com.fanzhou.task.TaskCallback listener;

    public void addTask(Job job) {
        jobs.add(job);
    }

    public void setJob(Job job) {
        jobs.clear();
        jobs.add(job);
    }

    public void setTask(TaskCallback task) {
        this.task = task;
    }

    public void setTaskListener(Callback callback) {
        this.taskListener = callback;
    }

    public void setListener(com.fanzhou.task.TaskCallback listener) {
        this.listener = listener;
    }

    public void start() {
        execute();
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        for (Job job : jobs) {
            job.run();
        }
        if (task != null) {
            task.saveResources();
        }
        if (taskListener != null) {
            taskListener.onSuccess();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
