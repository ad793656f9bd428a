/*
 * Opens the list of readers of a topic when its read count is tapped. It builds an intent naming
 * FriendListFragment, with the topic id as a String and the read count, and hands it to the
 * activity's startFragment. DynamicViewHolder creates it only for counts above 0 in a
 * BaseActivity2.
 */
package com.elnoren.mobile.login.personalInfo;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.ui.FriendListFragment;

class ReadCountClickListener implements View.OnClickListener {

    final DynamicViewHolder holder;
    final Topic4Newest topic;
    final int readCount;
    final BaseActivity2 activity;

    ReadCountClickListener(DynamicViewHolder holder, Topic4Newest topic, int readCount, BaseActivity2 activity) {
        this.holder = holder;
        this.topic = topic;
        this.readCount = readCount;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.context, FriendListFragment.class);
        intent.putExtra("topicId", "" + topic.getId());
        intent.putExtra("readCount", readCount);
        activity.startFragment(intent);
    }
}
