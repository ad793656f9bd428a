/*
 * Keeps one process-wide list of note-change listeners and fans praise events out to them.
 * Registration and copying the list share the instance lock, while the callbacks run outside that
 * lock on the caller's thread.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.group.NotifyFrom;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open note screens (feed, shared list, note page) of a praise that runs or that
 * changed a note, so that each shows the same state.
 */
public class NotePraiseCache {
    private static NotePraiseCache instance;
    private final List<NoteChangeListener> observers = new ArrayList<NoteChangeListener>();

    /**
     * The instance is created lazily on the first call; the static lock makes concurrent first
     * calls share one instance.
     */
    public static synchronized NotePraiseCache getInstance() {
        if (instance == null) {
            instance = new NotePraiseCache();
        }
        return instance;
    }

    public synchronized void registerObserver(NoteChangeListener observer) {
        // Null and already-registered listeners are ignored, so a screen that registers twice is
        // called only once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(NoteChangeListener observer) {
        observers.remove(observer);
    }

    private synchronized List<NoteChangeListener> snapshot() {
        return new ArrayList<NoteChangeListener>(observers);
    }

    /** A praise request for the note started (true) or ended (false). */
    public void notifyPraising(boolean praising, NotifyFrom from, NoteInfo note) {
        // Iterates over a copy, so a listener may unregister itself during its callback without
        // disturbing the loop.
        for (NoteChangeListener observer : snapshot()) {
            observer.onLoadingNoteChanged(praising, from, note);
        }
    }

    /** The note's praise state, counts or replies changed. */
    public void notifyNoteChanged(NoteInfo note, NotifyFrom from) {
        for (NoteChangeListener observer : snapshot()) {
            observer.onNoteNotified(note, from);
        }
    }
}
