/*
 * Routes taps on the three-row edit popup to the owning menu's EditMenuListener by row position,
 * and closes the window after a handled tap.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class EditMenuItemClickListener implements AdapterView.OnItemClickListener {

	final NoteEditPopupMenu owner;
	
	final PopupWindow window;

	EditMenuItemClickListener(NoteEditPopupMenu noteeditpopupmenu, PopupWindow popupwindow) {
		super();
		owner = noteeditpopupmenu;
		window = popupwindow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, taps do nothing and the popup stays open; positions other than 0,
		// 1 and 2 are also ignored without dismissing.
		if (owner.listener != null) {
			if (position == 0) {
				owner.listener.onEdit();
				window.dismiss();
			}else if(position==1) {
                owner.listener.onDelete();
                window.dismiss();
            }else if(position==2) {
                owner.listener.onNew();
                window.dismiss();
            }
		}
	}
}
