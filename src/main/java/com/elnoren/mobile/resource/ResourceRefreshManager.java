/*
 * One shared instance holds the listeners. Adding ignores duplicates, and notifyRefresh calls
 * onRefresh on each listener on the caller's thread.
 */
package com.elnoren.mobile.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the listening screens that the shelf was refreshed, so they reload what they show with
 * it (talents, shared data).
 */
public class ResourceRefreshManager {
    private static final ResourceRefreshManager INSTANCE = new ResourceRefreshManager();
    private final List<RefreshListener> listeners = new ArrayList<RefreshListener>();

    public static ResourceRefreshManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(RefreshListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    public void notifyRefresh() {
        List<RefreshListener> copy;
        synchronized (this) {
            // Copied under the lock and called outside it, so a listener can unregister itself
            // during onRefresh.
            copy = new ArrayList<RefreshListener>(listeners);
        }
        for (RefreshListener listener : copy) {
            listener.onRefresh();
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
