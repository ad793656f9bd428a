/*
 * Posted with a delay by GroupCreator.showPasswordInput to open the soft keyboard for the password
 * field, casting the creator's context to Activity.
 */
package com.elnoren.mobile.chat.manager;

import android.app.Activity;
import android.widget.EditText;

class ShowInputRunnable implements Runnable {

    final GroupCreator owner;
    final EditText inputText;

    ShowInputRunnable(GroupCreator groupCreator, EditText edittext) {
        owner = groupCreator;
        inputText = edittext;
    }

    @Override
    public void run() {
        owner.showKeyboard((Activity) owner.context, inputText);
    }
}
