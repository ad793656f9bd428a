/*
 * Keeps one in-memory instance holding three lists, which the save methods fill and clear empties,
 * plus an observer list. The data lists are guarded by the instance lock. Observer callbacks
 * always run outside that lock, so a callback never executes while holding the cache's lock.
 */
package com.elnoren.mobile.group;

import android.content.Context;

import com.elnoren.mobile.group.widget.GroupFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The groups the group lists last showed, with their folders and the topic folders of the group
 * last opened. Observers hear when a group is added or the cache goes stale (invalidate,
 * markChanged), so the lists reload.
 */
public class GroupCache {

    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static GroupCache instance;

    /**
     * A copy-on-write list lets add and invalidate loop over observers without locking while
     * others register or unregister, even from inside a callback.
     */
    private final List<GroupChangeListener> observers = new CopyOnWriteArrayList<>();
    private final List<Group> groups = new ArrayList<>();
    private final List<GroupFolder> folders = new ArrayList<>();
    private final List<TopicFolder> topicFolders = new ArrayList<>();

    public static synchronized GroupCache getInstance() {
        if (instance == null) {
            instance = new GroupCache();
        }
        return instance;
    }

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static GroupCache getInstance(Context context) {
        return getInstance();
    }

    /**
     * The contains check makes a second registration a no-op, so an observer hears each change
     * once.
     */
    public void registerObserver(GroupChangeListener observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(GroupChangeListener observer) {
        observers.remove(observer);
    }

    /**
     * Replaces the cached groups rather than appending; null leaves the list empty.
     */
    public synchronized void saveGroups(List<Group> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
    }

    /**
     * Replaces groups and group folders together; the one-argument form leaves the folders as they
     * were.
     */
    public synchronized void saveGroups(List<Group> groups, List<GroupFolder> folders) {
        saveGroups(groups);
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
    }

    /**
     * Writes topicFolders, not the group folders.
     */
    public synchronized void saveFolders(List<TopicFolder> folders) {
        topicFolders.clear();
        if (folders != null) {
            topicFolders.addAll(folders);
        }
    }

    /** A group was created or joined: it is cached and the observers hear of it. */
    public void add(Group group) {
        synchronized (this) {
            // Index 0 puts the new group ahead of those already cached.
            groups.add(0, group);
        }
        // Runs after the lock is released.
        for (GroupChangeListener observer : observers) {
            observer.onGroupChanged(group);
        }
    }

    /** The cached groups are stale; the observers reload. */
    public void invalidate() {
        for (GroupChangeListener observer : observers) {
            observer.onGroupChanged();
        }
    }

    public void markChanged() {
        invalidate();
    }

    /**
     * Observers are not told of this.
     */
    public synchronized void clear() {
        groups.clear();
        folders.clear();
        topicFolders.clear();
    }
}
