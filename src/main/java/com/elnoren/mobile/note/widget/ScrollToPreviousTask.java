/*
 * Task that focuses the item before the stored one, passing true as the second argument: position
 * 3 focuses item 2.
 */
package com.elnoren.mobile.note.widget;

class ScrollToPreviousTask implements Runnable {
    final ContentView contentView;
    final int position;

    ScrollToPreviousTask(ContentView contentView, int position) {
        this.contentView = contentView;
        this.position = position;
    }

    @Override
    public void run() {
        contentView.focusItem(position - 1, true);
    }
}
