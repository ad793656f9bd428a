/*
 * Opens the reminder detail through RemindNavigator, passing the reminder's creation time, happen
 * time and content.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.reminder.d.RemindNavigator;

class RemindClickListener implements View.OnClickListener {
    final RemindAttachmentView attachmentView;
    final AttRemind remind;

    RemindClickListener(RemindAttachmentView attachmentView, AttRemind remind) {
        this.attachmentView = attachmentView;
        this.remind = remind;
    }

    @Override
    public void onClick(View v) {
        // Uses the view's package-private context field rather than getContext().
        RemindNavigator.openDetail(this.attachmentView.context, this.remind.getCreatTime(), this.remind.getHappenTime(), this.remind.getRemindContent());
    }
}
