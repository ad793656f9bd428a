package com.elnoren.mobile.chat.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The password question was closed: the keyboard goes and nothing is created.
 */
class ChatInputListener implements DialogInterface.OnClickListener {
    final GroupCreator owner;
    final EditText inputText;

    ChatInputListener(GroupCreator owner, EditText inputText) {
        this.owner = owner;
        this.inputText = inputText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.context instanceof Activity) {
            owner.hideKeyboard((Activity) owner.context, inputText);
        }
        dialog.dismiss();
        if (owner.callback != null) {
            owner.callback.onPostExecute(0);
        }
    }
}
