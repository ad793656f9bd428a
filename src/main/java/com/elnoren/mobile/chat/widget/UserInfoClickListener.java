/*
 * Click handler that opens the profile screen for the sender of the row's message. It passes the
 * sender id as the "uid" extra, read from the message at click time, and starts the screen from
 * the view's own context.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;

class UserInfoClickListener implements View.OnClickListener
{
    final ChatRecordItemView itemView;

    UserInfoClickListener(ChatRecordItemView chatrecorditemview)
    {
        this.itemView = chatrecorditemview;
    }

    @Override
    public void onClick(View view)
    {
        // The profile screen is named by class: no activity declares the action "<package>.LoginInfoActivity".
        Intent intent = new Intent(itemView.getContext(), LoginInfoActivity.class);
        intent.putExtra("uid", itemView.message.getFrom());
        itemView.getContext().startActivity(intent);
    }
}
