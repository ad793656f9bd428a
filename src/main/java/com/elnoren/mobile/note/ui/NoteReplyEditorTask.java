/*
 * Background task tied to the reply editor activity that only keeps a reference to it and adds
 * nothing to the base task.
 */
package com.elnoren.mobile.note.ui;

import com.fanzhou.task.BaseAsyncTask;

class NoteReplyEditorTask extends BaseAsyncTask {

    final NoteReplyEditorActivity activity;
    NoteReplyEditorTask(NoteReplyEditorActivity activity) {

        this.activity = activity;
    }
}
