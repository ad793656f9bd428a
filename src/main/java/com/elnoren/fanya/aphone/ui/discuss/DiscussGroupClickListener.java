/*
 * Consumes every tap on a reply group by returning true, so the list does not collapse the groups
 * the activity expanded after loading.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.view.View;
import android.widget.ExpandableListView;

class DiscussGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final DiscussDetailActivity activity;

    DiscussGroupClickListener(DiscussDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(
            ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
