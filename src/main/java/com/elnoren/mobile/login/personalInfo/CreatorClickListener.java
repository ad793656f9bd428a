/*
 * Opens LoginInfoActivity for a topic's creator when the second creator line in the full topic
 * layout is tapped.
 */
package com.elnoren.mobile.login.personalInfo;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

class CreatorClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;
    final Topic4Newest topic;

    CreatorClickListener(DynamicViewHolder holder,Topic4Newest topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.context, LoginInfoActivity.class);
        // Concatenating with "" turns the creator id into a String for the "uid" extra.
        intent.putExtra("uid", "" + topic.getCreaterId());
        holder.context.startActivity(intent);
    }
}
