/*
 * Builds popup windows 112dp wide whose rows are string resource ids, and passes row taps through
 * item click listeners to a MenuListener. Each create method overwrites the single itemIds field,
 * and every adapter made by this instance reads that same field. Callers set the listener with
 * setListener before the popup is used, or taps leave the popup open.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.fanzhou.util.DensityUtils;

/**
 * Popup menus whose items are string resource ids.
 */

public class NotePopupMenu2 {

	/**
	 * Row data for PopupAdapter: each entry is shown as the row's text and also serves as the row
	 * id that the click listeners compare.
	 */
	private int[] itemIds ;


	/**
	 * Callbacks that the item click listener classes call on the listener field.
	 */
	public interface MenuListener {
		void onCancel();

		void onConversation();

		void onContacts();

		void onEditName();

		void onSendNotice();

		void onNewFolder();

		void onAddFolder();

		void onClearRedPoint();

	}

	/**
	 * Package-visible so the click listener classes can read it directly; null until setListener
	 * is called.
	 */
	MenuListener listener;

	public void setListener(MenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets three rows, skins the container and list divider from the current skin, and wires
	 * NotePopupItemClickListener.
	 */
	public PopupWindow createMenu(Context context) {

		this.itemIds = new int[]{
				R.string.pcenter_message_Contacts,
				R.string.menu_group_list_new_folder,
				R.string.pcenter_message_conversation};

		View contentView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		contentView.findViewById(com.fanzhou.bookstore.R.id.container).setBackgroundResource(SkinManager.getSkinResourceId(context, R.drawable.bg_popupwindow));

		PopupWindow popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(context, 112), LinearLayout.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		PopupAdapter popupAdapter = new PopupAdapter();
		listView.setAdapter(popupAdapter);

		listView.setOnItemClickListener(new NotePopupItemClickListener(this, popupWindow));
		listView.setDivider(new ColorDrawable(SkinManager.getSkinColor(context, R.color.DividerColor)));
		listView.setDividerHeight(1);

		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it; being focusable lets it receive key events such as back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		return popupWindow;
	}

	/**
	 * Owners get the new-folder and clear-red-point rows, and others get only clear-red-point.
	 * Unlike createMenu, it skins neither the container nor the divider and wires
	 * FolderPopupItemClickListener.
	 */
	public PopupWindow createFolderMenu(Context context, boolean isOwner) {
		if(isOwner){
			this.itemIds = new int[]{R.string.menu_group_list_new_folder,R.string.clear_red_point};
		}else {
			this.itemIds = new int[]{R.string.clear_red_point};
		}
		View contentView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
		PopupWindow popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(context, 112), LinearLayout.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		PopupAdapter popupAdapter = new PopupAdapter();
		listView.setAdapter(popupAdapter);
		listView.setOnItemClickListener(new FolderPopupItemClickListener(this, popupWindow));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		return popupWindow;
	}

	/**
	 * A non-static inner class, so every call reads the outer itemIds and shows whichever array
	 * was set last.
	 */
	private class PopupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemIds.length;
		}

		@Override
		public Object getItem(int position) {
			return itemIds[position];
		}

		@Override
		public long getItemId(int position) {
			return itemIds[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when given, but skin background and text color are reapplied
			// on each call so recycled rows match the current skin.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_popupwindow_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(com.elnoren.reader.R.id.tv_item);
			convertView.findViewById(com.fanzhou.bookstore.R.id.container).setBackgroundResource(SkinManager.getSkinResourceId(parent.getContext(), R.drawable.selector_list_item));
			textView.setTextColor(SkinManager.getSkinColor(parent.getContext(), com.elnoren.share.R.color.CommentTextColor));
			// setText with an int treats the value as a string resource id.
			textView.setText(itemIds[position]);
			return convertView;
		}

	}

}
