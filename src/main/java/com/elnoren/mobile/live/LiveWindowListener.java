package com.elnoren.mobile.live;

/**
 * Callbacks from the live player about readiness, window style changes and exit. The live screen
 * hears them as started, stopped and playback stopped: each name hands on to the other.
 */
public interface LiveWindowListener {
	public default void onLiveReady(LiveParams params) {
	}

	public default void onLiveStarted(LiveParams params) {
		onLiveReady(params);
	}

	public void onWindowStyleChanged(WindowStyle style, int width, int height);

	public default void onLiveExit(LiveParams params) {
	}

	public default void onLiveStopped(LiveParams params) {
		onLiveExit(params);
	}

	public void onWindowStyleRestored(WindowStyle style, int width, int height);

	public default void onLiveClosed(LiveParams params) {
	}

	public default void onPlaybackStopped(LiveParams params) {
		onLiveClosed(params);
	}
}
