/*
 * Shows the nested group list as one flat drag-and-drop list: each group adds a header row, then
 * one row per attachment. Positions are resolved by walking the groups and counting rows, the same
 * walk the activity uses to apply drops, so both sides must count identically. Header rows cannot
 * be dragged and use their own view type and holder. The mode value picks which detail lines an
 * attachment row shows.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.fanya.MissionListData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;
import com.mobeta.android.dslv.DragSortAdapter;

import java.util.List;

class MissionEditAdapter extends DragSortAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MissionListData> missionList;
    /**
     * Display mode. 0 shows the name only, 1 adds the content line, 3 hides both detail lines, and
     * any other value shows content and time.
     */
    private int mode;

    public MissionEditAdapter(Context context, List<MissionListData> list, int mode) {
        this.context = context;
        this.missionList = list;
        inflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    // 分组标题不可拖动
    @Override
    public boolean isItemDraggable(int position) {
        return !(getItem(position) instanceof MissionGroup);
    }

    private enum ItemType {
        GROUP, MISSION;
    }

    /**
     * Distinct view types keep recycled header and item views apart, so the tag cast in getView
     * always finds the holder it expects.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof MissionGroup ? ItemType.GROUP.ordinal()
                : ItemType.MISSION.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    /**
     * One row per group plus its attachments: A with two items and B with a null list gives 1+2+1
     * = 4.
     */
    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < missionList.size(); i++) {
            count++;
            List<Attachment> list = missionList.get(i).getMissionList();
            if (list != null) {
                count += list.size();
            }
        }
        return count;
    }

    /**
     * Returns the MissionGroup for a header row or the Attachment for an item row, and null for a
     * position past the end.
     */
    @Override
    public Object getItem(int position) {
        int searchIndex = 0;
        for (int i = 0; i < missionList.size(); i++) {
            if (searchIndex == position) {
                return missionList.get(i).getMissionGroup();
            } else {
                searchIndex++;
            }
            List<Attachment> attachments = missionList.get(i).getMissionList();
            if (attachments == null) {
                continue;
            }
            for (int j = 0; j < attachments.size(); j++) {
                if (searchIndex != position) {
                    searchIndex++;
                } else {
                    return attachments.get(j);
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item after it is moved.
        return position;
    }

    /**
     * A recycled view is bound only when its view type matches, so each branch inflates its own
     * layout when convertView is null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);

        if (object instanceof MissionGroup) {
            GroupViewHolder gholder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mission_item_group, null);
                gholder = new GroupViewHolder(convertView);
                convertView.setTag(gholder);
            } else {
                gholder = (GroupViewHolder) convertView.getTag();
            }
            bindGroupView(convertView, gholder, (MissionGroup) object);
        } else {
            MissionViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.mission_edit_item, null);
                holder = new MissionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MissionViewHolder) convertView.getTag();
            }
            bindMissionView(convertView, holder, (Attachment) object);
        }
        return convertView;
    }

    private void bindMissionView(View convertView, MissionViewHolder holder,
            Attachment Attachment) {
        // Only attachment type 15 is bound; rows of other types keep whatever a recycled view last
        // showed.
        int type = Attachment.getAttachmentType();
        if (type == 15) {
            AttChatCourse attCourse = Attachment.getAtt_chat_course();
            holder.nameView.setText(attCourse.getTypeTitle());
            ImageDisplayUtil.displayImage(context, holder.iconView, attCourse.getLogo());
            holder.sortView.setImageDrawable(context.getResources().getDrawable(com.elnoren.fanya.aphone.R.drawable.home_menu_left));
            if(mode == 0){
                holder.contentView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            }else if(mode == 1){
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(attCourse.getTjTitle());
                holder.timeView.setVisibility(View.GONE);
            }else{
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(attCourse.getTjTitle());
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(attCourse.getStartends());
                
                // Mode 3 first fills both lines through the shared branch, then hides them again.
                if(mode == 3){
                    holder.contentView.setVisibility(View.GONE);
                    holder.timeView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindGroupView(View convertView, GroupViewHolder gholder, MissionGroup missionGroup) {
        gholder.nameView.setText(missionGroup.getName());
    }

    /**
     * Caches the header row's views so recycled headers skip repeated lookups.
     */
    class GroupViewHolder {
        TextView nameView;
        TextView arrowView;

        public GroupViewHolder(View root) {
            nameView = (TextView) root.findViewById(R.id.tv_group);
            arrowView = (TextView) root.findViewById(R.id.tv_right_arrow);
        }
    }

    /**
     * Caches the item row's views so binding does not repeat findViewById on every scroll.
     */
    public static class MissionViewHolder {
        public TextView nameView;
        public TextView contentView;
        public TextView timeView;
        public ImageView iconView;
        public ImageView sortView;

        public MissionViewHolder(View convertView) {
            contentView = (TextView) convertView.findViewById(R.id.tv_mission_content);
            nameView = (TextView) convertView.findViewById(R.id.tv_mission_name);
            timeView = (TextView) convertView.findViewById(R.id.tv_mission_time);
            iconView = (ImageView) convertView.findViewById(R.id.iv_mission);
            sortView = (ImageView) convertView.findViewById(R.id.iv_sort);
        }
    }
}
