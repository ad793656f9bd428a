/*
 * On a tap, closes the popup if it is still showing, then passes this row's text to the owning
 * ToolbarPopup's current listener; ToolbarPopup attaches it to every row after the first.
 */
package com.elnoren.mobile.group;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

class PopupItemListener implements OnClickListener {
	private final String item;
	final ToolbarPopup owner;
	private final PopupWindow popup;

	PopupItemListener(ToolbarPopup toolbarPopup, PopupWindow popupWindow, String item) {
		owner = toolbarPopup;
		popup = popupWindow;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		owner.listener.onItemSelected(item);
	}
}
