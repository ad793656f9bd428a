/*
 * Holds the owning NoteEditFragment and otherwise inherits all its behaviour from BaseAsyncTask.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.BaseAsyncTask;

class NoteLoadTask extends BaseAsyncTask {

    NoteLoadTask(NoteEditFragment owner) {
        this.owner = owner;
    }

    final NoteEditFragment owner;
}
