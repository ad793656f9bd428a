/*
 * Opens a search screen from either the group chat list or the conversation picker, depending on
 * which constructor was used; the other reference stays null. The caller's arguments are copied
 * into the search intent, and the result comes back to that fragment's onActivityResult.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final MyGroupChatFragment owner;
    final SelectConversationFragment picker;
    SearchClickListener(MyGroupChatFragment owner) {
        this.owner = owner;
        this.picker = null;
    }

    /** The picker's search bar: the chats to send to are searched with the picker's arguments. */
    SearchClickListener(SelectConversationFragment picker) {
        this.owner = null;
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        if (picker != null) {
            Intent intent = new Intent(picker.activity, SelectChatSearchActivity.class);
            Bundle args = picker.getArguments();
            intent.putExtras(args == null ? new Bundle() : args);
            picker.startActivityForResult(intent, SelectConversationFragment.REQUEST_FOLDER_SELECT);
            return;
        }
        Intent intent = new Intent(owner.activity, MyChatGroupSearchActivity.class);
        Bundle bundle = owner.getArguments();
        // Missing arguments become an empty bundle. The group search is started with request code
        // 1, the value MyGroupChatFragment matches as REQUEST_GROUP_LIST.
        if (bundle == null) {
            bundle = new Bundle();
        }

        intent.putExtras(bundle);
        owner.startActivityForResult(intent, 1);
    }
}
