/*
 * Turns a tap on a mention entry into navigation, choosing the screen from the entry's @ type.
 * Type 0 or 1 opens the group detail page. Type 2 opens the note list for a notebook, and type 3
 * opens the notice list.
 */
package com.elnoren.mobile.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.note.ui.NoteListResultActivity;
import com.elnoren.mobile.notify.ui.NoticeListActivity;

class AtMeClickListener implements View.OnClickListener {
    final AtMeHost host;
    final AtMe atMe;

    AtMeClickListener(AtMeHost host, AtMe atMe) {
        this.host = host;
        this.atMe = atMe;
    }

    @Override
    public void onClick(View v) {
        //@类型  0 或者1为来自群组；2为来自笔记；3为来自消息
        int type = atMe.getAtType();
        // Type 0 is folded into 1, so both open the group detail page. Any value outside 0 to 3
        // matches no branch, and the tap does nothing.
        if (type == 0) type = 1;
        if (type == 1) {
            // The circle id becomes a string by concatenating an empty string, and null is passed
            // as the second id.
            GroupDetailLauncher.launch(host.getContext(), atMe.getCircle().getId() + "", null,
                    atMe.getCircle().getName());
        } else if (type == 2) {
            // The notebook cid and name go inside a Bundle stored under the single extra "args",
            // not as separate top-level extras.
            Bundle bundle = new Bundle();
            bundle.putString("noteBookCid", atMe.getNotebook().getCid());
            bundle.putString("noteBookName", atMe.getNotebook().getName());
            Intent intent = new Intent(host.context, NoteListResultActivity.class);
            intent.putExtra("args", bundle);
            host.context.startActivity(intent);
        } else if (type == 3){
            Intent intent = new Intent(host.context, NoticeListActivity.class);
            host.context.startActivity(intent);
        }
    }
}
