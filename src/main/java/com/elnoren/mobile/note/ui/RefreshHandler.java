/*
 * Handler on the looper of the thread that creates it. It redraws the note list adapter when a
 * message with code 5 arrives, and ignores other codes and a null adapter.
 */
package com.elnoren.mobile.note.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final NoteListFragment owner;

    RefreshHandler(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 5:
                if (owner.adapter != null) {
                    owner.adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
