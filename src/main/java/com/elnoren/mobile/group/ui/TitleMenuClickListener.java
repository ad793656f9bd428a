/*
 * Forwards every click to the CreateTopicActivity it was built with, passing the clicked view to
 * showNoteBookMenu; it keeps no other state.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** A tap on the title offers to write a note instead of the topic. */
class TitleMenuClickListener implements View.OnClickListener {
    final CreateTopicActivity activity;

    TitleMenuClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showNoteBookMenu(v);
    }
}
