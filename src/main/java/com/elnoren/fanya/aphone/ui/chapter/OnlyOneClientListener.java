/*
 * Dialog button handler that ends the chapter screen's host activity.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.app.Activity;
import android.content.DialogInterface;

/** Closes the chapter screen once the user read that the account is in use on another client. */
class OnlyOneClientListener implements DialogInterface.OnClickListener {
	final ChapterFragment fragment;

	OnlyOneClientListener(ChapterFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Whichever button was pressed, hostActivity is cast to Activity and finished.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((Activity) fragment.hostActivity).finish();
	}
}
