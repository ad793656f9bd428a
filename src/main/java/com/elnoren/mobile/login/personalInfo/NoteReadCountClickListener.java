/*
 * Builds an intent naming NoteReadUserFragment, with the note's cid as noteId and the read count
 * known when the listener was made, and hands it to BaseActivity2.startFragment rather than
 * startActivity; holder.context only serves as the intent's context, and readCount is not read
 * again from the note at tap time.
 */
package com.elnoren.mobile.login.personalInfo;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteReadUserFragment;

/**
 * Opens the reader list of a note. It is only attached when readCount > 0 and the context is a
 * BaseActivity2.
 */
class NoteReadCountClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;
    final NoteInfo note;
    final int readCount;
    final BaseActivity2 activity;

    NoteReadCountClickListener(DynamicViewHolder holder, NoteInfo note, int readCount, BaseActivity2 activity) {
        this.holder = holder;
        this.note = note;
        this.readCount = readCount;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.context, NoteReadUserFragment.class);
        intent.putExtra("noteId", note.getCid());
        intent.putExtra("readCount", readCount);
        activity.startFragment(intent);
    }
}
