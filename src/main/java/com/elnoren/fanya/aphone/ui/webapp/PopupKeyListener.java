/*
 * Lets the menu key close the class popup while it is showing.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {

	final StatisticsWebAppActivity activity;

	PopupKeyListener(StatisticsWebAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Returns false in every other case, including a menu key press while the popup is hidden,
		// so the event keeps propagating.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (activity.classPopup.isShowing()) {
				activity.classPopup.dismiss();
				handled = true;
			}
		}
		return handled;
	}
}
