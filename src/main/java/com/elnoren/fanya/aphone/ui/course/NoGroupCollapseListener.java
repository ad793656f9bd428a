/*
 * Group click handler that always returns true, telling the expandable list the click is handled,
 * so tapping a group header never expands or collapses it.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;
import android.widget.ExpandableListView;

class NoGroupCollapseListener implements ExpandableListView.OnGroupClickListener {
    final StudentCourseFragment.MissionListLoaderCallbacks panel;

    NoGroupCollapseListener(StudentCourseFragment.MissionListLoaderCallbacks panel) {
        this.panel = panel;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
