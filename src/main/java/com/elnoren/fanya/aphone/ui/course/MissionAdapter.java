/*
 * Feeds an expandable list from StudentMissionData items, each supplying one group header and that
 * group's missions. Group rows show the group name. Child rows reuse StudentMissionAdapter's
 * ViewHolder and row layout, so tasks look the same as in the flat list. Taps on a child row are
 * forwarded to the listener given to setOnMissionClickListener. The listener is read at tap time,
 * so it can be set after rows are built.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.StudentMission;
import com.elnoren.fanya.common.model.StudentMissionData;
import com.elnoren.fanya.common.model.StudentMissionGroup;

import java.util.List;

/**
 * The student's task list: one group per task group, the group's tasks under it (rows as the
 * plain task list draws them). A tap on a task goes to the mission click listener.
 */
public class MissionAdapter extends BaseExpandableListAdapter {

	/**
	 * Receives the mission whose row was tapped.
	 */
	public interface OnMissionClickListener {
		void onMissionClick(StudentMission mission);
	}

	private final List<StudentMissionData> missionDataList;
	private final Context context;
	private OnMissionClickListener missionClickListener;

	public MissionAdapter(List<StudentMissionData> missionDataList, Context context) {
		this.missionDataList = missionDataList;
		this.context = context;
	}

	public void setOnMissionClickListener(OnMissionClickListener listener) {
		this.missionClickListener = listener;
	}

	@Override
	public int getGroupCount() {
		// A null data list shows no groups.
		return missionDataList == null ? 0 : missionDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<StudentMission> children = missionDataList.get(groupPosition).getChildList();
		// A group without a child list counts as having no children.
		return children == null ? 0 : children.size();
	}

	@Override
	public StudentMissionGroup getGroup(int groupPosition) {
		return missionDataList.get(groupPosition).getGroup();
	}

	@Override
	public StudentMission getChild(int groupPosition, int childPosition) {
		return missionDataList.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds is false, so the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_student_mission_group, null);
		}
		StudentMissionGroup group = getGroup(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group == null ? "" : group.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		StudentMissionAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.student_mission_item, null);
			holder = new StudentMissionAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StudentMissionAdapter.ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures the mission bound now. The listener is
		// replaced on every bind, so a recycled row never reports its previous mission.
		final StudentMission mission = getChild(groupPosition, childPosition);
		holder.nameView.setText(mission.getNameOne());
		holder.contentView.setText(mission.getNameTwo());
		// The second line is hidden when it is null or empty, so the row shrinks to the name.
		holder.contentView.setVisibility(mission.getNameTwo() == null || mission.getNameTwo().length() == 0
				? View.GONE : View.VISIBLE);
		com.fanzhou.util.ImageDisplayUtil.display(context, holder.picView, mission.getPicUrl());
		holder.timeView.setText(com.android.common.utils.DateUtil.format(mission.getStartTime()));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps are ignored.
				if (missionClickListener != null) {
					missionClickListener.onMissionClick(mission);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every task row can be selected.
		return true;
	}
}
