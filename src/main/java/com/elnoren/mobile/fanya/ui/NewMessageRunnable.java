/*
 * Run on the UI thread, it has the class list fragment reload its conversations and then tells the
 * fragment's adapter that its data changed.
 */
package com.elnoren.mobile.fanya.ui;

class NewMessageRunnable implements Runnable {
    final EventListenerOuter listener;

    NewMessageRunnable(EventListenerOuter listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.loadConversations();
        listener.owner.adapter.notifyDataSetChanged();
    }
}
