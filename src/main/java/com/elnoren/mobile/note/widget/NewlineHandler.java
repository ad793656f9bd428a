/*
 * Inserts a newline into the owner's edit text at the offset carried in a what-9 message. Offsets
 * past the current text length are skipped, for example after the text shrank.
 */
package com.elnoren.mobile.note.widget;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;

class NewlineHandler extends Handler {
    final NoteTextItemView owner;

    NewlineHandler(NoteTextItemView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9) {
            int selection = msg.arg1;
            Editable editable = owner.editText.getText();
            if (selection <= editable.length()) {
                editable.insert(selection, "\n");
            }
        }
    }
}
