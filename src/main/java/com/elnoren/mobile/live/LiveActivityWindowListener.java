/*
 * Connects player window callbacks to LiveActivity: exit and close finish the activity, and style
 * changes move the web chat container and switch the chat fragment's small-window mode.
 * LiveWindowListener's defaults forward onLiveStopped to onLiveExit and onPlaybackStopped to
 * onLiveClosed, so those callbacks finish the activity too.
 */
package com.elnoren.mobile.live;

import android.view.ViewGroup;

class LiveActivityWindowListener implements LiveWindowListener {

	final LiveActivity activity;

	LiveActivityWindowListener(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLiveExit(LiveParams mediaInfo) {
		activity.finish();
	}

	@Override
	public void onLiveClosed(LiveParams mediaInfo) {
		activity.finish();
	}

	@Override
	public void onLiveReady(LiveParams params) {
	}

	@Override
	public void onWindowStyleChanged(WindowStyle style, int width, int height) {
		// Nothing is adjusted until both the chat fragment and its container exist. The cast needs
		// a parent layout that gives margin params.
		if (activity.webChatFragment == null || activity.webChatContainer == null)
			return;
		if (style == WindowStyle.SMALL) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) activity.webChatContainer.getLayoutParams();
			lp.topMargin = 0;
			activity.webChatContainer.setLayoutParams(lp);
			activity.webChatFragment.setSmallWindowMode(true);
		} else if (style == WindowStyle.NORMAL) {
			activity.webChatFragment.setSmallWindowMode(false);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) activity.webChatContainer.getLayoutParams();
			// The chat container is pushed down by the reported height; styles other than SMALL
			// and NORMAL change nothing.
			lp.topMargin = height;
			activity.webChatContainer.setLayoutParams(lp);
		}
	}

	@Override
	public void onWindowStyleRestored(WindowStyle style, int width, int height) {
		// Applies the same layout rules as onWindowStyleChanged when a style is restored.
		if (activity.webChatFragment == null || activity.webChatContainer == null)
			return;
		if (style == WindowStyle.SMALL) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) activity.webChatContainer.getLayoutParams();
			lp.topMargin = 0;
			activity.webChatContainer.setLayoutParams(lp);
			activity.webChatFragment.setSmallWindowMode(true);
		} else if (style == WindowStyle.NORMAL) {
			activity.webChatFragment.setSmallWindowMode(false);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) activity.webChatContainer.getLayoutParams();
			lp.topMargin = height;
			activity.webChatContainer.setLayoutParams(lp);
		}
	}

}
