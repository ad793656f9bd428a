/*
 * Builds a 112dp-wide dropdown listing four note-menu actions in fixed order: create folder,
 * create group, join group, reorder. Row clicks go to NoteMenuItemClickListener, which receives
 * this popup, the adapter, the window and the four label strings. The NoteMenuCallback given to
 * setCallback is stored on this popup.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

public class NoteMenuPopup {
	NoteMenuCallback callback;

	public PopupWindow createPopupWindow(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.group_popupwindow, null);
		// Width is converted from dp, so the menu keeps its physical size across screen densities;
		// the height wraps the rows.
		PopupWindow window = new PopupWindow(view, DensityUtils.dp2px(context, 112), LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) view.findViewById(R.id.listView);

		Resources resources = context.getResources();
		String createFolder = resources.getString(R.string.pcenter_notes_group_createfolder);
		String createGroup = resources.getString(R.string.pcenter_notes_group_creategroup);
		String joinGroup = resources.getString(R.string.pcenter_notes_group_joingroup);
		String reorder = resources.getString(R.string.pcenter_notes_group_reorder);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.group_popupwindow_item,
				new String[] { createFolder, createGroup, joinGroup,reorder });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NoteMenuItemClickListener(this, adapter, createGroup, window, joinGroup, createFolder, reorder));
		// A background drawable together with outside-touchable and focusable lets outside taps
		// and the back key dismiss the menu.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		return window;
	}

	public void setCallback(NoteMenuCallback callback) {
		this.callback = callback;
	}

	/**
	 * Receives the action chosen from the menu rows.
	 */
	public interface NoteMenuCallback {
		void onCreateFolder();

		void onCreateGroup();

		void onJoinGroup();
		
		void onReorder();
		/**
		 * No row built here calls these two: my topics and sorting the groups.
		 */
		void onMyTopics();
		void onSortGroups();
	}
}
