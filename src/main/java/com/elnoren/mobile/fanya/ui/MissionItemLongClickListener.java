/*
 * Long-press listener for the mission list that converts the flat row position into an
 * ExpandableListView packed position and acts by row type.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

class MissionItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final MissionListFragment fragment;

    MissionItemLongClickListener(MissionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        long packedPosition = fragment.missionListView.getExpandableListPosition(position);
        // Only a group row triggers anything, opening the mission groups screen; child rows and
        // positions without a row do nothing.
        switch (ExpandableListView.getPackedPositionType(packedPosition)) {
            case ExpandableListView.PACKED_POSITION_TYPE_GROUP:
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                fragment.openMissionGroups();
                break;
            case ExpandableListView.PACKED_POSITION_TYPE_CHILD:
                int groupPos = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPos = ExpandableListView.getPackedPositionChild(packedPosition);
                break;
            case ExpandableListView.PACKED_POSITION_TYPE_NULL:
                break;
        }
        // Returning false reports the long press as not consumed, so other long-press handling on
        // the list can still run.
        return false;
    }

}
