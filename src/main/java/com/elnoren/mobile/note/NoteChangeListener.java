/*
 * Base class with empty callbacks for note refresh, update, notification and loading events, so
 * subclasses override only those they need.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.group.NotifyFrom;

public class NoteChangeListener {
    public void onRefresh() {}

    public void onNoteUpdated(NoteInfo note) {}
    
    public void onNoteNotified(NoteInfo note, NotifyFrom notifyFrom) {}
    
    public void onLoadingChanged(boolean loading) {}
    
    public void onLoadingNotified(boolean loading, NotifyFrom notifyFrom) {}
    
    public void onLoadingNoteChanged(boolean loading, NotifyFrom notifyFrom, NoteInfo note) {}
}
