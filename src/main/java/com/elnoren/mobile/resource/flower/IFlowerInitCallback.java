/*
 * A callback with no arguments: the caller learns only that the standards are ready, not what was
 * loaded.
 */
package com.elnoren.mobile.resource.flower;

/**
 * Told when the flower standards are ready.
 */
public interface IFlowerInitCallback {
    void onInited();
}
