/*
 * Runs when the awaited upload ends: it clears the editor's pending commit id, hides its loading
 * view, and finishes the activity with RESULT_OK whatever the label says.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.note.event.NoteLabel;
import com.fanzhou.util.ToastUtils;

/**
 * The upload that the editor waited for on exit has ended: the editor closes, saying so when the
 * note stays on this device only.
 */
class NoteCommitRunnable implements Runnable {
    final NoteEditFragment owner;
    final NoteLabel noteLabel;

    NoteCommitRunnable(NoteEditFragment owner, NoteLabel noteLabel) {
        this.owner = owner;
        this.noteLabel = noteLabel;
    }

    @Override
    public void run() {
        owner.pendingCommitId = "";
        owner.loadingView.setVisibility(View.GONE);
        // An unchecked label gets a toast of its extra text, or a default message when that is
        // null or empty.
        if (!noteLabel.isChecked()) {
            String msg = noteLabel.getExtra();
            ToastUtils.showText(owner.activity, msg == null || msg.length() == 0 ? "笔记已保存，稍后同步" : msg);
        }
        owner.activity.setResult(Activity.RESULT_OK);
        owner.finishActivity();
    }
}
