/*
 * Opens LoginInfoActivity for the sender of the message the item view shows.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;

/**
 * Tapping the avatar of a received message opens the sender's profile (the IM user name is the
 * user's uid).
 */
class ReceivedIconClickListener implements View.OnClickListener {
    final ChatRecordItemView itemView;

    ReceivedIconClickListener(ChatRecordItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // An item not yet bound to a message ignores the tap.
        if (itemView.message == null) {
            return;
        }
        Intent intent = new Intent(itemView.getContext(), LoginInfoActivity.class);
        // The message's from field is passed as the uid extra.
        intent.putExtra("uid", itemView.message.getFrom());
        itemView.getContext().startActivity(intent);
    }
}
