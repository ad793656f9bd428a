/*
 * Forwards a tap on the picker's create-chat header to SelectConversationFragment.openPersonPicker
 * and holds nothing but that fragment.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * The create-chat header of the picker picks people to send to.
 */
class CreateChatClickListener implements View.OnClickListener {
    final SelectConversationFragment owner;

    CreateChatClickListener(SelectConversationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openPersonPicker();
    }
}
