/*
 * Runs on the editor's Handler after a notebook commit event. It hides the saving spinner, then
 * closes the activity when the event's isChecked is true, or else shows a no-network toast and
 * stays open.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.event.NoteLabel;
import com.elnoren.share.R;
import com.fanzhou.util.ToastUtils;

class SaveCompleteRunnable implements Runnable {
	final NoteBookEditFragment fragment;
	final NoteLabel commitResult;

	SaveCompleteRunnable(NoteBookEditFragment fragment, NoteLabel commitResult) {
		this.fragment = fragment;
		this.commitResult = commitResult;
	}

	@Override
	public void run() {
		fragment.waitView.setVisibility(View.GONE);
		if (commitResult.isChecked()) {
			fragment.activity.finish();
		} else {
			ToastUtils.showText(fragment.activity, R.string.message_no_network);
		}
	}
}
