package com.elnoren.mobile.chat.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.util.AppPaths;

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
        // The action string is built from the app package name, so it resolves only in a build
        // that declares that activity.
        Intent intent = new Intent((new StringBuilder()).append(AppPaths.packageName).append(".LoginInfoActivity").toString());
        // Passes the sender's id, so tapping an avatar opens the sender's profile.
        intent.putExtra("uid", itemView.message.getFrom());
        itemView.getContext().startActivity(intent);
    }
}
