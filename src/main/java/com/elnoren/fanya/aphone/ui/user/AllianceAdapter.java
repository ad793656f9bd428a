/*
 * Adapts AllianceActivity's sites list to ListView rows and shows each site's name in a recycled
 * city_item row. It reads the activity's fields directly rather than keeping its own copy.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Site;

class AllianceAdapter extends BaseAdapter {
	
	final AllianceActivity activity;
	
	AllianceAdapter(AllianceActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// There are zero rows until both the alliance site and the loaded list exist, so getView
		// is never asked for a position in a null list.
		if (activity.site == null || activity.sites == null)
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
		AllianceViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.city_item, null);
			holder = new AllianceViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			// Compound drawables are cleared only when a row is first inflated; getView never sets
			// one, so recycled rows stay without any.
			holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			view.setTag(holder);
		} else {
			// A recycled row already carries its holder in its tag, which saves the findViewById
			// lookup.
			holder = (AllianceViewHolder) view.getTag();
		}
		holder.titleView.setText(activity.sites.get(position).name);
		return view;
	}
	
	class AllianceViewHolder {
		TextView titleView;
	}

	public Site getSite(int position) {
		return activity.sites.get(position);
	}
}
