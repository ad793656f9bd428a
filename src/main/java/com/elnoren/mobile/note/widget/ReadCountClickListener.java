/*
 * Opens the list of users who read the note from the read count label. It passes the cid and read
 * count as the "noteId" and "readCount" extras.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.note.ui.NoteReadUserFragment;

class ReadCountClickListener implements View.OnClickListener {

    final NoteBodyView outer;
    final BaseActivity2 activity;
    
    ReadCountClickListener(NoteBodyView outer, BaseActivity2 activity){
        this.outer = outer;
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        // The values are taken from outer.noteInfo when the tap happens, so a later setData
        // changes what is sent.
        Intent intent = new Intent(outer.context, NoteReadUserFragment.class);
        intent.putExtra("noteId", outer.noteInfo.getCid());
        intent.putExtra("readCount", outer.noteInfo.getReadPersonCount());
        activity.startFragment(intent);
    }

}
