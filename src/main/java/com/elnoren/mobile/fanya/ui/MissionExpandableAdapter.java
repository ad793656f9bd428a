/*
 * Adapts a list of mission groups, each holding attachments, to an ExpandableListView. Group rows
 * come from MissionListData.getMissionGroup and child rows from its attachment list, and view
 * holders stored as tags let recycled rows be reused. A group row is hidden when it is empty, or
 * when it is the default group and only one group has attachments. Child rows are styled by the
 * listType given at construction and get new click, long-click, status, swipe and action-button
 * listener objects that receive this adapter. The MissionActionListener field holds the callbacks
 * set through setActionListener.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.downloadcenter.ui.SwipeLeftDeleteItem;
import com.elnoren.mobile.fanya.MissionListData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MissionExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Sets how type-15 children are styled: 0, 1 and other values differ, and only 3 leaves the
	 * move button's visibility untouched.
	 */
	private int listType;
	/**
	 * The adapter keeps this reference, so changes to the list show up after notifyDataSetChanged.
	 */
	List<MissionListData> missionList;
	MissionActionListener listener;
	/**
	 * Holds the last bound row that was a SwipeLeftDeleteItem; each such bind overwrites it.
	 */
	SwipeLeftDeleteItem swipeItem;

	/**
	 * Caches the group row's title, arrow and container views so recycled rows skip findViewById.
	 */
	public static class GroupViewHolder {
		public TextView titleView;
		public TextView arrowView;
		public View containerView;

		public GroupViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_group);
			arrowView = (TextView) view.findViewById(R.id.tv_right_arrow);
			containerView = view.findViewById(R.id.item_container);
		}
	}

	/**
	 * Caches the child row's text, icon and status views, the transfer, delete and move buttons,
	 * and the clickable item container.
	 */
	public static class ChildViewHolder {
		public TextView contentView;
		public TextView nameView;
		public TextView timeView;
		public ImageView iconView;
		public ImageView statusView;
		public TextView transferView;
		public TextView deleteView;
		public TextView moveView;
		public RelativeLayout itemContainer;

		public ChildViewHolder(View view) {
			contentView = (TextView) view.findViewById(R.id.tv_mission_content);
			nameView = (TextView) view.findViewById(R.id.tv_mission_name);
			timeView = (TextView) view.findViewById(R.id.tv_mission_time);
			iconView = (ImageView) view.findViewById(R.id.iv_mission);
			statusView = (ImageView) view.findViewById(R.id.iv_status);
			transferView = (TextView) view.findViewById(R.id.tv_tranfer);
			deleteView = (TextView) view.findViewById(R.id.tv_delete);
			moveView = (TextView) view.findViewById(R.id.tv_move);
			itemContainer = (RelativeLayout) view.findViewById(R.id.item_container);
		}
	}

	/**
	 * Callbacks a host registers through setActionListener for group, child and attachment
	 * actions.
	 */
	public interface MissionActionListener {
		void onGroupAction(MissionGroup group, Attachment attachment);

		void onChildAction(int groupPosition, int childPosition, Attachment attachment);

		void onAttachmentOpen(Attachment attachment);

		void onAttachmentMove(Attachment attachment);

		void onAttachmentEdit(Attachment attachment);

		boolean canAttachmentDelete(Attachment attachment);
	}

	/**
	 * missionList must be non-null, since getGroupCount reads its size directly.
	 */
	public MissionExpandableAdapter(List<MissionListData> missionList, Context context, int listType) {
		this.missionList = missionList;
		this.context = context;
		this.listType = listType;
	}

	@Override
	public int getGroupCount() {
		return missionList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's attachment list must be non-null here, although countNonEmptyGroups
		// tolerates null.
		return missionList.get(groupPosition).getMissionList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return missionList.get(groupPosition).getMissionGroup();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return missionList.get(groupPosition).getMissionList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		// A new row is inflated with a null parent and its holder is stored as the tag, so a
		// recycled row reuses the holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mission_item_group, null);
			groupHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		MissionGroup missionGroup = (MissionGroup) getGroup(groupPosition);
		bindGroupView(groupHolder, isExpanded, missionGroup, groupPosition);
		return convertView;
	}

	private void bindGroupView(GroupViewHolder holder, boolean isExpanded, MissionGroup missionGroup,
			int groupPosition) {
		// A hidden group keeps its row with the container set to GONE, so group positions stay
		// aligned with missionList.
		if (isGroupHidden(groupPosition))
			holder.containerView.setVisibility(View.GONE);
		else {
			holder.containerView.setVisibility(View.VISIBLE);
			holder.titleView.setText(missionGroup.getName());
			// The arrow is set on every bind, since a recycled row may show the other state.
			if (isExpanded) {
				holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mission_group_open, 0, 0, 0);
			} else {
				holder.arrowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mission_group_close, 0, 0, 0);
			}
		}
	}

	// Empty groups are hidden, and so is the default group (sort 0) when it is the only non-empty one.
	private boolean isGroupHidden(int groupPosition) {
		// Example: groups with 0, 3 and 0 attachments give one non-empty group, so a sort-0 group
		// is hidden even if it is the one with attachments, and both empty groups are hidden by
		// the second check; the count scans the whole list on every group bind.
		if (missionList != null) {
			MissionListData missionListData = missionList.get(groupPosition);
			if (countNonEmptyGroups(missionList) == 1
					&& missionListData.getMissionGroup().getSort() == 0) {
				return true;
			} else if (missionListData != null && missionListData.getMissionList().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts groups whose attachment list is non-null and non-empty; the temporary list is used
	 * only for its size.
	 */
	private int countNonEmptyGroups(List<MissionListData> missionList) {
		List<MissionListData> list = new ArrayList<MissionListData>();
		for (MissionListData missionListData : missionList) {
			List<Attachment> attachmentList = missionListData.getMissionList();
			if (attachmentList != null && !attachmentList.isEmpty())
				list.add(missionListData);
		}
		return list.size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder childHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mission_item, null);
			childHolder = new ChildViewHolder(convertView);
			convertView.setTag(childHolder);
		} else
			childHolder = (ChildViewHolder) convertView.getTag();
		final Attachment attachment = (Attachment) getChild(groupPosition, childPosition);
		// Only type-15 attachments set the name, icon, status, content and time here; for other
		// types these views keep their inflated or last bound state.
		if (attachment.getAttachmentType() == 15) {
			AttChatCourse attChatCourse = attachment.getAtt_chat_course();
			childHolder.nameView.setText(attChatCourse.getTypeTitle());
			ImageDisplayUtil.displayImage(context, childHolder.iconView, attChatCourse.getLogo());
			// listType 0 shows the start icon and hides content and time; 1 shows content with the
			// end icon; other values show content and time and hide the status, and 3 then hides
			// content and time again.
			if (listType == 0) {
				childHolder.statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.mission_start));
				childHolder.contentView.setVisibility(View.GONE);
				childHolder.timeView.setVisibility(View.GONE);
			} else if (listType == 1) {
				childHolder.contentView.setVisibility(View.VISIBLE);
				childHolder.contentView.setText(attChatCourse.getTjTitle());
				childHolder.timeView.setVisibility(View.GONE);
				childHolder.statusView.setImageDrawable(context.getResources().getDrawable(R.drawable.mission_end));
			} else {
				childHolder.contentView.setVisibility(View.VISIBLE);
				childHolder.contentView.setText(attChatCourse.getTjTitle());
				childHolder.timeView.setVisibility(View.VISIBLE);
				childHolder.timeView.setText(attChatCourse.getStartends());
				childHolder.statusView.setVisibility(View.GONE);
				if (listType == 3) {
					childHolder.contentView.setVisibility(View.GONE);
					childHolder.timeView.setVisibility(View.GONE);
				}
			}
		}

		// New listener objects are made on each bind so they capture the attachment shown now, not
		// one from an earlier bind of the recycled row.
		childHolder.itemContainer.setOnClickListener(new ChildItemClickListener(this, attachment));
		childHolder.itemContainer.setOnLongClickListener(new ChildItemLongClickListener(this, attachment));
		childHolder.statusView.setOnClickListener(new ChildStatusClickListener(this, attachment));
		// Swipe setup runs first, and bindChildActions then enables sliding on the same row.
		bindSwipeListener(convertView);
		bindChildActions(groupPosition, childPosition, convertView, childHolder, attachment);
		return convertView;
	}

	private void bindSwipeListener(View view) {
		if (view instanceof SwipeLeftDeleteItem) {
			this.swipeItem = (SwipeLeftDeleteItem) view;
			((SwipeLeftDeleteItem) view).setOnSwipeListener(new AttachmentSwipeListener(this));
		}
	}

	private void bindChildActions(final int groupPosition, final int childPosition, final View convertView, final ChildViewHolder holder,
								  final Attachment attachment) {
		// Sliding is switched on again on every bind, whatever a recycled row carried.
		if (convertView instanceof SwipeLeftDeleteItem) {
			((SwipeLeftDeleteItem) convertView).setCanSlide(true);
		}
		// Transfer is hidden for every list type; move is hidden unless listType is 3.
		holder.transferView.setVisibility(View.GONE);
		if (listType != 3) {
			holder.moveView.setVisibility(View.GONE);
		}
		// Move gets the group position, delete gets both positions, and transfer gets only the
		// attachment.
		holder.moveView.setOnClickListener(new AttachmentClickListener(this, groupPosition, attachment));
		holder.deleteView.setOnClickListener(new AttachmentItemClickListener(this, groupPosition, childPosition, attachment));
		holder.transferView.setOnClickListener(new AttachmentDeleteClickListener(this, attachment));
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, which ExpandableListView needs before child clicks are
		// delivered.
		return true;
	}

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setActionListener(MissionActionListener listener) {
		this.listener = listener;
	}

}
