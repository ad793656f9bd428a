/*
 * Copies the praise state and the praise and reply counts of a note changed elsewhere onto the
 * NoteBodyFragment's own note when the cids match. It also mirrors that note's praise-loading
 * state into the fragment.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.note.NoteChangeListener;
import com.elnoren.mobile.note.NoteInfo;

/**
 * Another screen praised or changed the note shown: the page takes its praise state and counts.
 */
class NoteChangeObserver extends NoteChangeListener {
    final NoteBodyFragment owner;

    NoteChangeObserver(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNoteNotified(NoteInfo note, NotifyFrom notifyFrom) {
        // The same instance needs no copy, and notes with another cid are ignored.
        if (note == null || owner.noteInfo == null || note == owner.noteInfo
                || !note.getCid().equals(owner.noteInfo.getCid())) {
            return;
        }
        owner.noteInfo.setIsPraise(note.getIsPraise());
        owner.noteInfo.setPraise_count(note.getPraise_count());
        owner.noteInfo.setReply_count(note.getReply_count());
        // The counts are stored even when no body view exists yet.
        if (owner.noteBodyView != null) {
            owner.noteBodyView.setData(owner.noteInfo);
        }
    }

    @Override
    public void onLoadingNoteChanged(boolean loading, NotifyFrom notifyFrom, NoteInfo note) {
        if (note != null && owner.noteInfo != null && note.getCid().equals(owner.noteInfo.getCid())) {
            // Takes loading's value either way, so the flag clears again when loading ends.
            owner.praiseInProgress = loading;
        }
    }
}
