// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

/**
 * A TaskCallback whose steps do nothing until overridden. Progress given as an array (or a single
 * value) also reaches onUpdateProgress(Object...).
 */
public class BaseAsyncTask implements TaskCallback {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onUpdateProgress(Object progress) {
        onUpdateProgress(progress instanceof Object[] ? (Object[]) progress : new Object[]{progress});
    }

    public void onUpdateProgress(Object... values) {
    }

    @Override
    public void onPostExecute(Object result) {
    }
}
