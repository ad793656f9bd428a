/*
 * One shared instance, reached through getInstance, keeps the listeners. Adding skips a listener
 * already present, so each hears exactly one call per notifyChanged.
 */
package com.elnoren.mobile.resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that show the shelf that its resources changed (a refresh from the server
 * brought new data), on the thread that reports the change.
 */
public class ResourceChangeNotifier {
    private static final ResourceChangeNotifier INSTANCE = new ResourceChangeNotifier();
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public static ResourceChangeNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        List<ChangeListener> copy;
        synchronized (this) {
            // The list is copied under the lock and the listeners are called outside it, so a
            // listener may add or remove listeners during its callback without a
            // ConcurrentModificationException.
            copy = new ArrayList<ChangeListener>(listeners);
        }
        for (ChangeListener listener : copy) {
            listener.onResourceChanged();
        }
    }

    public interface ChangeListener {
        void onResourceChanged();
    }
}
