/*
 * Adapts AreaActivity's areas list to ListView rows, reading the field directly and showing each
 * area's name in a recycled city_item row.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Area;

class AreaAdapter extends BaseAdapter {

	final AreaActivity activity;
	
	AreaAdapter(AreaActivity areaActivity) {
		activity = areaActivity;
	}

	@Override
	public int getCount() {
		// A null list, before loading or after a failed load, gives no rows, so getView is only
		// called for positions in a loaded list.
		return (activity.areas == null) ? 0 : activity.areas.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AreaViewHolder holder;
		// Only a new row is inflated and given a holder; a recycled row reuses the holder stored
		// in its tag.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.city_item, null);
			holder = new AreaViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);
		} else {
			holder = (AreaViewHolder) view.getTag();
		}
		Area area = activity.areas.get(position);
		holder.titleView.setText(area.name);
		return view;
	}
	
	class AreaViewHolder {
		TextView titleView;
	}
}
