/*
 * Dialog button handler that closes the dialog first and then asks the fragment to remove the
 * bound topic through removeTopic; the pressed button is not checked.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Topic;

class TopicDeleteClickListener2 implements DialogInterface.OnClickListener {
    final Topic topic;
    final TopicListFragment fragment;

    TopicDeleteClickListener2(TopicListFragment fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.removeTopic(this.topic);
    }
}
