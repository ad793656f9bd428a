/*
 * Opens the list of users who praised a note when the praise row is tapped. The NoteInfo is
 * captured when setData creates this listener. Its cid and praise count go into the intent as the
 * "noteId" and "praiseCount" extras.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NotePraiseUserFragment;

class OpenPraiseListListener implements View.OnClickListener {

    final NoteBodyView outer;
    final NoteInfo noteInfo;

    OpenPraiseListListener(NoteBodyView outer, NoteInfo ni) {
        this.outer = outer;
        noteInfo = ni;
    }

    @Override public void onClick(View v) {
        // When the view's context is not a BaseActivity2, nothing happens, because startFragment
        // is called on that type.
        if (outer.context instanceof BaseActivity2) {
            BaseActivity2 activity2 = (BaseActivity2) outer.context;
            Intent intent = new Intent(outer.context, NotePraiseUserFragment.class);
            // 传递参数，点赞人数
            intent.putExtra("noteId", noteInfo.getCid());
            intent.putExtra("praiseCount", noteInfo.getPraise_count());
            activity2.startFragment(intent);
        }
    }
}
