/*
 * Dialog click handler that deletes the topic, whatever button index it receives, by going through
 * the action listener's outer reference to the fragment.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final TopicBodyFragment.TopicBodyActionListener outer;

    ConfirmDialogListener(TopicBodyFragment.TopicBodyActionListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.outer.deleteTopic();
    }
}
