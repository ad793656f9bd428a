/*
 * One shared instance keeps its listeners with no duplicates or nulls and calls them on the
 * caller's thread in notifyDataChanged. The count methods read whichever ResourceDao has already
 * been created.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.resource.database.ResourceDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shelf as the folder screens see it: how many items each folder holds (from the local
 * subscription table) and who to tell when that data changes.
 */
public class ResourceStore {
    private static final ResourceStore INSTANCE = new ResourceStore();
    private final List<Listener> listeners = new ArrayList<Listener>();

    public static ResourceStore getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Adds rather than replaces, so earlier listeners stay registered.
     */
    public void setListener(Listener listener) {
        addListener(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the shelf data changed. */
    public void notifyDataChanged() {
        List<Listener> copy;
        synchronized (this) {
            // Copied under the lock and called outside it, so listeners can unregister during
            // onDataChanged.
            copy = new ArrayList<Listener>(listeners);
        }
        for (Listener listener : copy) {
            listener.onDataChanged();
        }
    }

    /** The number of items in the folder folderId; 0 before the subscription table was opened. */
    public int getFolderCount(long folderId) {
        ResourceDao dao = ResourceDao.peekInstance();
        // peekInstance needs no Context and does not open the table, which is why a lookup made
        // before then reads 0.
        return dao == null ? 0 : dao.countInFolder(folderId);
    }

    public int getPosition(long folderId) {
        // The same value as getFolderCount.
        return getFolderCount(folderId);
    }

    public boolean isResourceLoaded(Context context) {
        return ResourceManager.getInstance().isResourceLoaded(context);
    }

    public interface Listener {
        void onDataChanged();
    }
}
