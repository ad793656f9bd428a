package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens group search with the fragment's arguments so forward mode and payload carry over.
 */
class SearchClickListener implements View.OnClickListener {
    final MyGroupChatFragment owner;
    SearchClickListener(MyGroupChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, MyChatGroupSearchActivity.class);
        Bundle bundle = owner.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        intent.putExtras(bundle);
        // Request code 1 is matched as REQUEST_GROUP_LIST in onActivityResult.
        owner.startActivityForResult(intent, 1);
    }
}
