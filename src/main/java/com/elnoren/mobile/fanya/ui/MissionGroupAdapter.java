/*
 * Each row comes from a MissionListData, which pairs a MissionGroup with its mission list; the row
 * shows the group name and the size of the list. mode is fixed when the adapter is built. In mode
 * 1 the delete and drag views are shown and delete is wired to the listener; in any other mode
 * both are hidden. The group list is stored as given, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.fanya.MissionListData;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

/**
 * The mission groups of a course with their mission counts. In mode 0 a group is picked to move a
 * mission into; in mode 1 the groups are edited: each offers to delete it and can be dragged.
 */
public class MissionGroupAdapter extends BaseAdapter {

    /** Deleting a group from its row. */
    public interface GroupActionListener {
        void onDelete(MissionGroup group, int position);
    }

    private final Context context;
    private final List<MissionListData> groups;
    /**
     * Only the value 1 changes behaviour; every other value behaves as the picking mode.
     */
    private final int mode;
    private GroupActionListener actionListener;

    public MissionGroupAdapter(Context context, List<MissionListData> groups, int mode) {
        this.context = context;
        this.groups = groups;
        this.mode = mode;
    }

    public void setActionListener(GroupActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public MissionListData getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_group_edit, null);
        }
        MissionListData data = getItem(position);
        // The group may be null; the name is then blank, and a delete still passes null with the
        // position.
        final MissionGroup group = data.getMissionGroup();
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group == null ? "" : group.getName());
        // A null mission list counts as 0.
        int count = data.getMissionList() == null ? 0 : data.getMissionList().size();
        ((TextView) convertView.findViewById(R.id.tv_group_count)).setText(String.valueOf(count));
        View deleteView = convertView.findViewById(R.id.tv_group_delete);
        View dragView = convertView.findViewById(R.id.drag_handle);
        if (mode == 1) {
            deleteView.setVisibility(View.VISIBLE);
            dragView.setVisibility(View.VISIBLE);
            // Set again on every bind, so a recycled row reports its current group and position.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time, so a listener set after binding still receives the
                    // delete.
                    if (actionListener != null) {
                        actionListener.onDelete(group, position);
                    }
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
            dragView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
