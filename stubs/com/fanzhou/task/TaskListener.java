// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.task;

/** Hears a background task (the steps of TaskCallback). */
public interface TaskListener extends TaskCallback {
}
