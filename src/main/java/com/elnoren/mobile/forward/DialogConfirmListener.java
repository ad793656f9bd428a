/*
 * Dialog button handler that closes its confirm dialog, then asks the activity to forward to the
 * conversation captured at construction.
 */
package com.elnoren.mobile.forward;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;

class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {

    final ForwardActivity activity;
    /**
     * Target chat fixed when the dialog was built; it is passed on unchanged to
     * confirmForwardToChat.
     */
    final ConversationInfo conversation;
    final ConfirmDialog dialog;

    DialogConfirmListener(ForwardActivity forwardactivity, ConfirmDialog confirmdialog, ConversationInfo conversationinfo) {
        activity = forwardactivity;
        dialog = confirmdialog;
        conversation = conversationinfo;
    }

    public void onClick(DialogInterface dialoginterface, int which) {
        dialog.dismiss();
        activity.confirmForwardToChat(conversation);
    }
}
