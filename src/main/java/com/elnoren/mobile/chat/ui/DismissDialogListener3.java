/*
 * Cancel handler of the single-attachment send dialog. It only dismisses the dialog held in the
 * fragment's attachmentDialog field and sends nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {

    final MyGroupChatFragment owner;

    DismissDialogListener3(MyGroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        owner.attachmentDialog.dismiss();

    }
}
