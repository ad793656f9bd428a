/*
 * Builds a 112dp-wide dropdown of two rows styled from the current skin, and reports row clicks to
 * a NoteTypeCallback through NoteTypeItemClickListener. The labels and the context are stored in
 * createPopupWindow, which must run before the adapter is queried, because getCount and getView
 * read them.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.fanzhou.util.DensityUtils;

public class NoteTypePopup {
	private Context context;
	private View container;
	
	NoteTypeCallback callback;

	private String[] items;
	private ListView listView;
	
	public PopupWindow createPopupWindow(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		
		container = view.findViewById(com.fanzhou.bookstore.R.id.container);
		
		Resources resources = context.getResources();
		items = new String[] { resources.getString(R.string.dynamic_my_note),
				resources.getString(R.string.dynamic_my_topic), };
		// Width is converted from dp; the height wraps both rows.
		PopupWindow window = new PopupWindow(view, DensityUtils.dp2px(context, 112), LayoutParams.WRAP_CONTENT);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new NoteTypeAdapter());
		listView.setOnItemClickListener(new NoteTypeItemClickListener(this, window));
		// A background drawable together with outside-touchable and focusable lets outside taps
		// and the back key close the menu.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		return window;
	}
	

	public void setCallback(NoteTypeCallback callback) {
		this.callback = callback;
	}

	private class NoteTypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_popupwindow_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(com.elnoren.reader.R.id.tv_item);
			View container = convertView.findViewById(com.fanzhou.bookstore.R.id.container);
			// The skin background and text color are reapplied on every bind, so recycled rows
			// also take the current skin.
			container.setBackgroundResource(SkinManager.getSkinResourceId(context, com.elnoren.share.R.color.background));
			textView.setText(items[position]);
			textView.setTextColor(SkinManager.getSkinColor(context, com.elnoren.share.R.color.CommentTextColor));
			return convertView;
		}
	}


	/** Row 0 (my notes) and row 1 (my topics), under the names the implementers give them too. */
	public interface NoteTypeCallback {
		/**
		 * The default bodies send the two row actions to the implementer's own methods: row 0 to
		 * onFriendGroupsSelected and row 1 to onGroupListSelected. Overriding either one bypasses
		 * that routing.
		 */
		default void onEditNote() {
			onFriendGroupsSelected();
		}

		default void onNewTopic() {
			onGroupListSelected();
		}

		void onFriendGroupsSelected();

		void onGroupListSelected();
	}
}
