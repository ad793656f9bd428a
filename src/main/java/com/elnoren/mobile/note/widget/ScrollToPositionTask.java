/*
 * Task that focuses the content item at the stored position, passing false as focusItem's second
 * argument.
 */
package com.elnoren.mobile.note.widget;

class ScrollToPositionTask implements Runnable {
    final ContentView contentView;
    final int position;

    ScrollToPositionTask(ContentView contentView, int position) {
        this.contentView = contentView;
        this.position = position;
    }

    @Override
    public void run() {
        contentView.focusItem(position, false);
    }
}
