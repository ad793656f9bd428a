/*
 * Adapts SchoolActivity's sites list to ListView rows, reading the activity's fields directly. An
 * entry with an allianceName is shown by that name with a gray right arrow, because tapping it
 * opens a further list; other entries show their name alone.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Site;

class SchoolAdapter extends BaseAdapter {

	final SchoolActivity activity;
	
	SchoolAdapter(SchoolActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// There are no rows until both the area and the loaded list exist.
		if (activity.area == null || activity.sites == null)
		{
			return 0;
		}
		
		return activity.sites.size();
	}

	@Override
	public Object getItem(int position) {
		return getSite(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SchoolViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.city_item, null);
			holder = new SchoolViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (SchoolViewHolder) view.getTag();
		}
		// Both branches set the drawable because rows are recycled; without the reset, a plain
		// school could appear in a row that still has the arrow from an alliance entry.
		if (TextUtils.isEmpty(activity.sites.get(position).allianceName))
		{
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.titleView.setText(activity.sites.get(position).name);
		}
		else
		{
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			holder.titleView.setText(activity.sites.get(position).allianceName);
		}
		return view;
	}
	
	class SchoolViewHolder {
		TextView titleView;
	}

	public Site getSite(int position) {
		return activity.sites.get(position);
	}
}
