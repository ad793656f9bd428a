/*
 * Click handler that dismisses the window it was built with; the select popup attaches it to its
 * root container.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseClickListener implements View.OnClickListener {

	final GroupSelectPopup owner;
	
	final PopupWindow window;

	PopupCloseClickListener(GroupSelectPopup groupselectpopup, PopupWindow popupwindow) {
		super();
		owner = groupselectpopup;
		window = popupwindow;
	}

	@Override
	public void onClick(View view) {
		window.dismiss();
	}
}
