/*
 * Builds a small popup list with three fixed rows, edit, delete and new, and hands taps to an
 * EditMenuListener. The row order in getView must stay aligned with the position checks in
 * EditMenuItemClickListener, because item ids are all 0 and dispatch is by position. The listener
 * field is read at tap time, so setting it after createMenu still works.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

public class NoteEditPopupMenu {

	public static interface EditMenuListener {
		abstract void onEdit();

        abstract void onDelete();

        abstract void onNew();
	} 
	
	/**
	 * Package-visible so EditMenuItemClickListener can read it; null means taps are ignored.
	 */
	EditMenuListener listener;
	
	public NoteEditPopupMenu() {
	}
	
	public PopupWindow createMenu(Context context) {
		View popupView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);

		// A fixed width of 112 dp, converted to pixels for the screen density; the height wraps
		// the three rows.
		PopupWindow popupWindow = new PopupWindow(popupView, DensityUtils.dp2px(context, 112.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) popupView.findViewById(R.id.listView);
		listView.setAdapter(new EditMenuAdapter());
		listView.setOnItemClickListener(new EditMenuItemClickListener(this, popupWindow));
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		return popupWindow;
	}
	
	public void setListener(EditMenuListener listener) {
		this.listener = listener;
	}

	private class EditMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
            // A fixed count; a new entry needs its own getView branch and a position case in
            // EditMenuItemClickListener.
            return 3;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_popupwindow_item, null);
			}
			TextView tvItem = (TextView) convertView.findViewById(com.elnoren.reader.R.id.tv_item);
			if(position == 0) {
				tvItem.setText("编辑");
				// The icon is placed at the start of the text; each 0 means no drawable on that
				// side.
				tvItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_edit,0,0,0);
			}else if(position == 1) {
                tvItem.setText("删除");
                tvItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_delete,0,0,0);
            } else if(position==2) {
                tvItem.setText("新建");
                tvItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_new,0,0,0);
            }
			return convertView;
		}

	}

}
