/*
 * Runs when the exit dialog is confirmed: it records the slide fragment's bsId in
 * CourseChatActivity.shownBsIds, removes the fragment and sends the draft. The fragment's activity
 * must be a CourseChatActivity, because both calls cast it.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.chat.ui.CourseChatActivity;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final PptImageFragment.ExitClickListener exitListener;

	ExitConfirmListener(PptImageFragment.ExitClickListener exitListener) {
		this.exitListener = exitListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CourseChatActivity.shownBsIds.add(exitListener.fragment.bsId);
		((CourseChatActivity) exitListener.fragment.getActivity())
				.removePptFragment(exitListener.fragment);
		((CourseChatActivity) exitListener.fragment.getActivity()).sendDraft();
	}
}
