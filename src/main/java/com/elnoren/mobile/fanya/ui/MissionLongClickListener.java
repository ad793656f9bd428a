/*
 * Long-click handler for the mission list. It converts the flat row position into an
 * expandable-list packed position and, when that position is a group row, opens the fragment's
 * screen for adding a mission group.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

class MissionLongClickListener implements AdapterView.OnItemLongClickListener {

    final MissionListFragment2 fragment;

    MissionLongClickListener(MissionListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
        long pos = fragment.missionListView.getExpandableListPosition(position);
        switch (fragment.missionListView.getPackedPositionType(pos)) {
            case ExpandableListView.PACKED_POSITION_TYPE_GROUP:
                int groupPosition = fragment.missionListView.getPackedPositionGroup(pos);
                fragment.openMissionGroupAdd();
                break;
            case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
                groupPosition = ExpandableListView.getPackedPositionGroup(pos);
                int childPosition = ExpandableListView.getPackedPositionChild(pos);
                break;
        }
        // Returning false reports the long click as not consumed.
        return false;
    }

}
