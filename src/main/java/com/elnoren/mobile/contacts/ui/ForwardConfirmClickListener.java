/*
 * Handles the confirm button of the forward dialog. It closes the dialog first, then asks the
 * fragment to send the pending attachments to the chosen class conversation.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;

class ForwardConfirmClickListener implements DialogInterface.OnClickListener {
    final CourseClazzListFragment fragment;
    final ConfirmDialog dialog;
    final ConversationInfo info;

    ForwardConfirmClickListener(CourseClazzListFragment fragment, ConfirmDialog dialog, ConversationInfo info) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        fragment.forwardAttachments(info);
    }
}
