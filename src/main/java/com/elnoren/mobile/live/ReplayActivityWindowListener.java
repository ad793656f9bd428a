/*
 * Connects replay window callbacks to ReplayActivity: exit finishes the activity, and style
 * changes move the chat container and switch the chat fragment's small-window mode.
 */
package com.elnoren.mobile.live;

import android.view.ViewGroup;

class ReplayActivityWindowListener implements ReplayWindowListener {

	final ReplayActivity replayActivity;

	ReplayActivityWindowListener(ReplayActivity replayActivity) {
		this.replayActivity = replayActivity;
	}

	@Override
	public void onReplayExit(LiveParams mediaInfo) {
		replayActivity.finish();
	}

	@Override
	public void onReplayWindowChanged(WindowStyle style, int width, int height) {
		// Needs both the chat fragment and its container. SMALL clears the top margin, NORMAL
		// pushes the container down by the reported height, and other styles change nothing.
		if (replayActivity.chatFragment == null || replayActivity.chatContainer == null)
			return;
		if (style == WindowStyle.SMALL) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) replayActivity.chatContainer.getLayoutParams();
			lp.topMargin = 0;
			replayActivity.chatContainer.setLayoutParams(lp);
			replayActivity.chatFragment.setSmallWindowMode(true);
		} else if (style == WindowStyle.NORMAL) {
			replayActivity.chatFragment.setSmallWindowMode(false);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) replayActivity.chatContainer.getLayoutParams();
			lp.topMargin = height;
			replayActivity.chatContainer.setLayoutParams(lp);
		}
	}

}
