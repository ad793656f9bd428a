/*
 * Opens the place an item came from when its origin line is tapped, choosing by reply type, with 0
 * read as 1. Type 1 opens the group circle through GroupDetailLauncher, passing the circle id as a
 * string and its name. Type 2 opens the note list with the notebook's cid and name in an "args"
 * Bundle, and type 3 opens the notice list. Any other type starts nothing.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.ReplyMe;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.notify.ui.NoticeListActivity;

class ReplySourceClickListener implements View.OnClickListener {

    final ReplyAdapter adapter;

    final ReplyMe replyMe;

    ReplySourceClickListener(ReplyAdapter adapter, ReplyMe replyMe) {
        this.adapter = adapter;
        this.replyMe = replyMe;
    }

    @Override
    public void onClick(View v) {
        int type = replyMe.getReplyType();
        if (type == 0) {
            type = 1;
        }

        if (type == 1) {
            GroupDetailLauncher.start(adapter.getContext(), "" + replyMe.getCircle().getcId(), null, replyMe.getCircle().getcName());
        } else if (type == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("noteBookCid", replyMe.getNotebook().getCid());
            bundle.putString("noteBookName", replyMe.getNotebook().getName());
            Intent intent = new Intent(adapter.context, NoteListResultActivity.class);
            intent.putExtra("args", bundle);
            adapter.context.startActivity(intent);
        } else if (type == 3) {
            Intent intent = new Intent(adapter.context, NoticeListActivity.class);
            adapter.context.startActivity(intent);
        }
    }
}
