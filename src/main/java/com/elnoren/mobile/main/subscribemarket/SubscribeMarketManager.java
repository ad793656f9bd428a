/*
 * A process-wide singleton created eagerly when the class loads, so getInstance needs no lock.
 */
package com.elnoren.mobile.main.subscribemarket;

import com.elnoren.mobile.IResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions the markets changed in this run, in the order they changed: each resource
 * once, at its latest change.
 */
public class SubscribeMarketManager {
    private static final SubscribeMarketManager INSTANCE = new SubscribeMarketManager();

    private final List<IResourceInfo> changed = new ArrayList<>();

    public static SubscribeMarketManager getInstance() {
        return INSTANCE;
    }

    /** Notes that the resource was subscribed or unsubscribed just now. */
    public synchronized void update(IResourceInfo resource) {
        // Removing first, by equals, then appending moves a resource that is already listed to the
        // end; the changes A, B, A leave the list as [B, A]. synchronized keeps the two steps
        // together across threads.
        changed.remove(resource);
        changed.add(resource);
    }
}
