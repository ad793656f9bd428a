/*
 * Binds a list of Clazz objects to rows that show the course name, class name, student count, an
 * optional tag and a course image. The view holder pattern finds each row's views once and keeps
 * them in the row's tag for reuse. The course image URL is rewritten to a smaller size before
 * loading.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClazzListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the fragment can fill or clear this list and then call
	 * notifyDataSetChanged without building a new adapter.
	 */
	private List<Clazz> clazzes;

	@Override
	public Object getItem(int position) {
		return getClazz(position);
	}

	public ClazzListAdapter(List<Clazz> clazzes) {
		this.clazzes = clazzes;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws no rows instead of failing.
		return clazzes == null ? 0 : clazzes.size();
	}

	public Clazz getClazz(int position) {
		return clazzes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ClazzViewHolder holder;
		// Inflate and find child views only for a new row; a recycled row already carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_course, null);
			holder = new ClazzViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ClazzViewHolder) convertView.getTag();
		}
		Clazz clazz = getClazz(position);
		Course course = clazz.course;
		holder.nameText.setText(course.name);
		holder.introText.setText(clazz.name);
		holder.countText.setText("" + clazz.studentcount);
		// Classes built from a course's class list have state 1 set by the loader and show the
		// tag; classes from the separate class list keep their parsed state.
		if (clazz.state == 1) {
			holder.tagText.setVisibility(View.VISIBLE);
		} else {
			holder.tagText.setVisibility(View.GONE);
		}
		// The first match wins: a URL containing "origin" has that word replaced by "100_100cQ50",
		// and a "star3" URL has its first size segment replaced instead. Any other URL loads
		// unchanged.
		String url = clazz.course.imageurl;
		if (clazz.course.imageurl.contains("origin")) {
			url = clazz.course.imageurl.replace("origin", "100_100cQ50");
		} else if (clazz.course.imageurl.contains("star3")) {
			// Replaces the first size token, e.g. "240_180cQ50" becomes "100_100c". Both numbers
			// need at least two digits and no leading zero.
			Pattern PIC = Pattern
					.compile("[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*");
			Matcher matcher = PIC.matcher(clazz.course.imageurl);
			url = matcher.replaceFirst("100_100c");
		}
		ImageDisplayUtil.loadImage(context, holder.iconImage, url,
				R.drawable.ic_elnoren_default);
		return convertView;
	}

	/**
	 * Holds references to one row's child views; some IDs come from other resource packages, so
	 * those packages' layouts must define the same IDs.
	 */
	public static class ClazzViewHolder {
		public ImageView iconNext;
		public TextView countText;
		public CheckBox selectedBox;
		public ImageView iconImage;
		public TextView nameText;
		public TextView tagText;
		public View rootView;
		public TextView introText;
		public TextView checkArea;

		public ClazzViewHolder(View rootView) {
			this.rootView = rootView;
			this.iconNext = (ImageView) rootView.findViewById(R.id.icon_next);
			this.countText = (TextView) rootView
					.findViewById(R.id.tv_num_count);
			this.selectedBox = (CheckBox) rootView.findViewById(R.id.cb_selected);
			this.iconImage = (ImageView) rootView.findViewById(com.fanzhou.bookstore.R.id.ivIcon);
			this.nameText = (TextView) rootView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
			this.introText = (TextView) rootView. findViewById(R.id.tvIntroduction);
			this.checkArea = (TextView) rootView.findViewById(R.id.vCheckArea);
			this.tagText = (TextView) rootView.findViewById(R.id.tvTagSelf);
		}
	}
}
