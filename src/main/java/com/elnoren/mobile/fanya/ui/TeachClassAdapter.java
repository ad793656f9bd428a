/*
 * Lists teaching classes by name, with delete and edit views on each row. Taps on those views go
 * to the single OnTeachClassActionListener set through setActionListener. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.TeachClass;

import java.util.List;

public class TeachClassAdapter extends BaseAdapter {

	private List<TeachClass> teachClasses;
	private Context context;

	public TeachClassAdapter(Context context, List<TeachClass> teachClasses) {
		super();
		this.context = context;
		this.teachClasses = teachClasses;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return teachClasses == null ? 0 : teachClasses.size();
	}

	@Override
	public Object getItem(int position) {
		return teachClasses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater
					.inflate(R.layout.lesson_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(io.vov.vitamio.R.id.title);
			viewHolder.deleteView = (TextView) convertView
					.findViewById(com.fanzhou.bookstore.R.id.tvDelete);
			viewHolder.editView = (TextView) convertView
					.findViewById(R.id.tvEditName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TeachClass teachClass = teachClasses.get(position);
		viewHolder.title.setText(teachClass.name);

		// The layout may lack the delete or edit view. Listeners are set again on every bind, so a
		// recycled row acts on the class it now shows, not the one it first showed.
		if (viewHolder.deleteView != null) {
			viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, teachClass));
		}
		if (viewHolder.editView != null) {
			viewHolder.editView.setOnClickListener(new EditClickListener(this, teachClass));
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView deleteView;
		public TextView editView;
	}

	/**
	 * Read when a tap happens, so it may be set or replaced after the rows are built; while it is
	 * null, taps do nothing.
	 */
	OnTeachClassActionListener actionListener;

	public void setActionListener(OnTeachClassActionListener l) {
		actionListener = l;
	}

	public interface OnTeachClassActionListener {
		void onDelete(TeachClass teachClass);

		void onEdit(TeachClass teachClass);
	}
}
