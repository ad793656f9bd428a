/*
 * List adapter showing one row per student mission, backed directly by the list passed in rather
 * than a copy. getView reuses recycled rows through a ViewHolder kept in the view's tag. It then
 * fills in the first name, an optional second line, an image and a formatted start time.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.DateUtil;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.StudentMission;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.util.List;

public class StudentMissionAdapter extends BaseAdapter {

	/**
	 * Caches the four child views of a row, so findViewById runs once per inflated row rather than
	 * on every bind.
	 */
	public static class ViewHolder {
		public TextView contentView;
		public TextView nameView;
		public ImageView picView;
		public TextView timeView;

		public ViewHolder(View v) {
			contentView = (TextView) v.findViewById(R.id.tv_mission_content);
			nameView = (TextView) v.findViewById(R.id.tv_mission_name);
			picView = (ImageView) v.findViewById(R.id.iv_mission);
			timeView = (TextView) v.findViewById(R.id.mission_time);
		}

	}

    private List<StudentMission> missions;
    private Context context;

    public StudentMissionAdapter(List<StudentMission> studentMissions, Context context) {
        missions = studentMissions;
        this.context = context;
    }

    @Override
    public int getCount() {
        return missions.size();
    }

    @Override
    public Object getItem(int position) {
        return missions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to a mission when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            // With a null parent, the root layout parameters of the row layout are not applied
            // against the list.
            view = LayoutInflater.from(context).inflate(R.layout.student_mission_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        StudentMission mission = missions.get(position); // 取出 指定位置的对象
        String title = mission.getNameOne();
        String unitTitle = mission.getNameTwo();
        holder.nameView.setText(title);
        holder.contentView.setText(unitTitle);
        // Both branches are needed because a recycled row may still carry the visibility left from
        // the previous mission it showed.
        if (StringUtils.isEmpty(unitTitle)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
        }

        // The image and time are set on every bind, so a reused row never keeps the previous
        // mission's picture or time.
        ImageDisplayUtil.display(context, holder.picView, mission.getPicUrl());
        String time = DateUtil.format(mission.getStartTime());
        holder.timeView.setText(time);
        return view;
    }
}
