/*
 * Handles the edit button of a reply's popup menu. A click closes the popup, then calls
 * owner.callback.editReply with the reply to edit and the id of the reply it sits under.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.TopicReply;

class EditClickListener implements View.OnClickListener {
    final NoticeReplyAdapter owner;
    final PopupWindow popup;
    final TopicReply reply;
    final TopicReply target;

    EditClickListener(NoticeReplyAdapter owner, PopupWindow window, TopicReply reply, TopicReply target) {
        this.owner = owner;
        this.popup = window;
        this.reply = reply;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        // -1 is passed when there is no parent reply; otherwise the parent's id goes along, e.g. a
        // parent with id 7 gives editReply(target, 7).
        int parentId = -1;
        if (reply != null) {
            parentId = reply.getId();
        }
        owner.callback.editReply(target, parentId);
    }
}
