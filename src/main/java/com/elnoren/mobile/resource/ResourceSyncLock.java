/*
 * The private constructor prevents instances; only ResourceSyncLock.class serves, as the monitor
 * of synchronized blocks.
 */
package com.elnoren.mobile.resource;

/**
 * The lock (its class object) under which the subscription table is replaced, so that no reader
 * sees it half written.
 */
final class ResourceSyncLock {
    private ResourceSyncLock() {
    }
}
