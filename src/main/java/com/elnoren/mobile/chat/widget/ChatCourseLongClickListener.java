/*
 * Consumes every long press on a course card and forwards it to the owner's content long-click
 * listener when one is set. Returning true keeps the press from also firing an ordinary click.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class ChatCourseLongClickListener implements View.OnLongClickListener {
    final ChatCourseAttachmentView owner;

    ChatCourseLongClickListener(ChatCourseAttachmentView chatCourseAttachmentView) {
        this.owner = chatCourseAttachmentView;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.owner.onContentLongClickListener != null) {
            this.owner.onContentLongClickListener.onContentLongClick();
        }
        return true;
    }
}
