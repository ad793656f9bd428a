/*
 * Posted as a task, it makes the fragment's grid redraw every visible cell; gridView must be set
 * before the task runs.
 */
package com.elnoren.mobile.group.ui;

/** Redraws the album grid's cells once the adapter's change has been laid out. */
class GridRefreshRunnable implements Runnable {
    final AlbumFragment fragment;

    GridRefreshRunnable(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.gridView.invalidateViews();
    }
}
