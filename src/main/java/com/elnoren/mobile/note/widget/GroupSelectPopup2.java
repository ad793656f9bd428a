/*
 * Builds a full-screen popup offering two sharing targets: a notebook in row 0 and a group in row
 * 1. The row matching the selected index gets a check mark. The popup holds the book, group,
 * selected index and callback, which the adapter and the item-click listener read directly. The
 * callback is read at click time, so setCallback may be called after createPopupWindow. Taps on
 * the blank area go to GroupPopupDismissListener, and taps on a row go to
 * GroupSelectItemClickListener.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.CreateNoteActivity;

import java.util.ArrayList;

public class GroupSelectPopup2 {
	GroupSelectCallback callback;

	NoteBook book;
	Group group;
	/**
	 * Row index that shows the check mark: 0 for the notebook, 1 for the group. Any other value
	 * checks no row and makes every tap count as a change.
	 */
	int selected;

	public GroupSelectPopup2(NoteBook book, Group group,int selected) {
		this.book = book;
		this.group = group;
		this.selected = selected;
	}

	public PopupWindow createPopupWindow(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.unit_sub_listview, null);
		// The blank area behind the list dismisses the popup.
		PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ListView listView = (ListView) view.findViewById(R.id.lvUnit);
		View progressBar = view.findViewById(io.vov.vitamio.R.id.pbWait);
        // The list is fixed, so the loading spinner in this layout is hidden at once.
        progressBar.setVisibility(View.GONE);

		view.findViewById(R.id.viewClick).setOnClickListener(new GroupPopupDismissListener(this, window));// 点击空白区域
		listView.setAdapter(new GroupSelectAdapter());
		listView.setOnItemClickListener(new GroupSelectItemClickListener(this, window, context));
		// A background drawable together with outside-touchable and focusable lets outside taps
		// and the back key dismiss the window.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		return window;
	}

	private void openCreateNote(Context context, NoteBook noteBook) {
		Intent i = new Intent(context, CreateNoteActivity.class);
		i.putExtra("noteBook", noteBook);
		i.putExtra(CommonConstants.EXTRA_SOURCE, CommonConstants.SOURCE_CREATE_NOTE);
		context.startActivity(i);

	}
	
	public void setCallback(GroupSelectCallback callback) {
		this.callback = callback;
	}
	
	public interface GroupSelectCallback {
		void onNoteBookSelected(NoteBook book);
		
		void onGroupSelected(Group group);
	}

	private class GroupSelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// There are always two rows; getItem maps 0 to the notebook and 1 to the group.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? book : group;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GroupItemHolder holder = null;
			// Recycled rows reuse the holder kept in the view tag. Each branch below therefore
			// resets the visibility of both the icon and the avatar, plus the title, subtitle and
			// check mark.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_select_for_dynamic,
						null);
				holder = new GroupItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupItemHolder) convertView.getTag();
			}
			if (position == 0)

			{
				holder.icon.setVisibility(View.VISIBLE);
				holder.avatar.setVisibility(View.GONE);
				holder.title.setText(book.getName());
				holder.subtitle.setText("共享给好友");
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.avatar.setVisibility(View.VISIBLE);
				bindAvatar(holder.avatar, group);
				holder.title.setText(group.getName());
				// Fills the group's member count into the subtitle pattern; a count of 5 replaces
				// %d with 5.
				String friendCount = String.format("共享给%d人", group.getMem_count());
				holder.subtitle.setText(friendCount);
			}
			// The check mark follows the selected index: with selected set to 1, only the group
			// row shows it.
			if (selected == position) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	class GroupItemHolder {
		public ImageView icon;
		public GroupAvatar avatar;
		public TextView title;
		public TextView subtitle;
		public ImageView checkIcon;

		public GroupItemHolder(View view) {
			icon = (ImageView) view.findViewById(com.fanzhou.bookstore.R.id.ivIcon);
			avatar = (GroupAvatar) view.findViewById(R.id.ga_avatar);
			title = (TextView) view.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
			subtitle = (TextView) view.findViewById(R.id.tvIntroduction);
			checkIcon = (ImageView) view.findViewById(R.id.ivSelect);

		}
	}

	/**
	 * A null group gets an empty image list. Otherwise the logo's small image is preferred, and
	 * the member photo list is the fallback when there is no logo.
	 */
	private void bindAvatar(GroupAvatar avatar, Group group) {
		if (group == null) {
			avatar.setImage(new ArrayList<>());
			return;
		}
		if (group.getLogo_img() != null)
			avatar.setImage(group.getLogo_img().getLitimg());
		else
			avatar.setImage(group.getPhotoList());
	}
}
