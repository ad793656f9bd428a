// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

/** Hears a background task: before it starts, its progress, and its result (main thread unless the task says otherwise). */
public interface TaskCallback {

    void onPreExecute();

    void onUpdateProgress(Object progress);

    void onPostExecute(Object result);
}
