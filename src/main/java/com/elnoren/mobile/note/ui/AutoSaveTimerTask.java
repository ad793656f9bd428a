package com.elnoren.mobile.note.ui;

import java.util.TimerTask;

/**
 * The editor's periodic save; runs saveNote on the main thread while the fragment is attached.
 */
class AutoSaveTimerTask extends TimerTask {
    final NoteEditFragment owner;

    AutoSaveTimerTask(NoteEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.isAdded() && !owner.isExiting) {
                    owner.saveNote();
                }
            }
        });
    }
}
