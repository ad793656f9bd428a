/*
 * A process-wide registry of open web app viewer fragments that broadcasts "data changed" to them.
 * Viewers add and remove themselves with register and unregister. Any caller can then mark a
 * pending refresh of a numbered type on all of them through notifyChanged or one of its aliases.
 * The list is shared across threads, so every access to it goes through the synchronized methods.
 */
package com.elnoren.mobile.webapp.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open web app viewers and tells them that data they show has changed: each marks a
 * refresh of the given type, sent to its page when it shows again. The callers name this one
 * step in several ways; every name below does the same.
 */
public class LoadingManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final LoadingManager INSTANCE = new LoadingManager();

    /**
     * Holds the viewers until they call unregister; a viewer that never unregisters stays in the
     * list.
     */
    private final List<WebAppViewerFragment> viewers = new ArrayList<WebAppViewerFragment>();

    public static LoadingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(WebAppViewerFragment viewer) {
        // A viewer registered twice is still stored once, so one unregister removes it.
        if (!viewers.contains(viewer)) {
            viewers.add(viewer);
        }
    }

    public synchronized void unregister(WebAppViewerFragment viewer) {
        viewers.remove(viewer);
    }

    /** Marks a refresh of the type on every open viewer. */
    public synchronized void notifyChanged(int type) {
        // Iterates while holding the lock, so register and unregister calls from other threads
        // wait until every viewer has been marked.
        for (WebAppViewerFragment viewer : viewers) {
            viewer.setPendingRefresh(true, type);
        }
    }

    /** A page said that what it changed must be shown anew elsewhere. */
    public void refresh() {
        // A refresh without a type is sent as type 0.
        notifyChanged(0);
    }

    public void refresh(int type) {
        notifyChanged(type);
    }

    public void markChanged(int type) {
        notifyChanged(type);
    }

    public void notifyChange(int type) {
        notifyChanged(type);
    }

    public void notifyDataChanged(int type) {
        notifyChanged(type);
    }

    public void notifyRefresh(int type) {
        notifyChanged(type);
    }

    public void notifyUpdate(int type) {
        notifyChanged(type);
    }

    public void update(int type) {
        notifyChanged(type);
    }

    public void setMode(int type) {
        notifyChanged(type);
    }

    public void setState(int type) {
        notifyChanged(type);
    }

    public void setStatus(int type) {
        notifyChanged(type);
    }

    public void showStatus(int type) {
        notifyChanged(type);
    }
}
