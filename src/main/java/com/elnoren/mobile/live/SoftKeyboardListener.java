/*
 * Passes soft keyboard show and hide changes on to the replay activity's keyboard layout, and
 * ignores them while that layout is null.
 */
package com.elnoren.mobile.live;

import com.fanzhou.common.SoftKeyboardStatusLayout;

class SoftKeyboardListener implements SoftKeyboardStatusLayout.OnSoftKeyboardListener {

	final ReplayActivity activity;

	SoftKeyboardListener(ReplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSoftKeyboardChanged(boolean isShowing) {
		if (activity.keyboardLayout != null)
			activity.keyboardLayout.setSoftKeyboardShowing(isShowing);
	}

}
