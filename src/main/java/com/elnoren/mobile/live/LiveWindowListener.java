package com.elnoren.mobile.live;

/**
 * Callbacks from the live player about readiness, window style changes and exit.
 */
public interface LiveWindowListener {

	public void onLiveReady(LiveParams params);

	public void onWindowStyleChanged(WindowStyle style, int width, int height);

	public void onLiveExit(LiveParams params);

	public void onWindowStyleRestored(WindowStyle style, int width, int height);

	public void onLiveClosed(LiveParams params);

}
