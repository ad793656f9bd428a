/*
 * Posted by loadData with a 100 ms delay to hide the fragment's soft keyboard.
 */
package com.elnoren.mobile.chat.ui;

class DelayedLoadRunnable implements Runnable {
    private final CreateRedPacketFragment context;

    DelayedLoadRunnable(CreateRedPacketFragment context) {
        this.context = context;
    }

    @Override
    public void run() {
        this.context.hideSoftInput();
    }
}
