/*
 * Adapts FlowerManager.FlowerResult to a one-user callback: deliver passes on only the first
 * flower's counts, or null for a null or empty list. Failures are ignored unless fail is
 * overridden.
 */
package com.elnoren.mobile.resource.flower;

import java.util.List;

/**
 * Gets the flower counts of one user (the first of a loaded list).
 */
public interface IFlowerloadCallback extends FlowerManager.FlowerResult {
    void onLoad(UserFlowerData userFlowerData);

    @Override
    default void deliver(List<UserFlower> flowers) {
        onLoad(flowers == null || flowers.isEmpty() ? null : flowers.get(0).getCount());
    }

    @Override
    default void fail(String msg) {
    }
}
