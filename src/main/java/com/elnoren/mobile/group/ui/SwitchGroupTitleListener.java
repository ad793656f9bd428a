/*
 * Passes a tap on the title to the activity's openGroupSwitch, which handles choosing another
 * group for the topic.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** A tap on the title chooses another group to write the topic in. */
class SwitchGroupTitleListener implements View.OnClickListener {
    final CreateTopicActivity activity;

    SwitchGroupTitleListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openGroupSwitch();
    }
}
