/*
 * Callbacks from the replay player for exit and for window style changes with the new size.
 */
package com.elnoren.mobile.live;

public interface ReplayWindowListener {

	public void onReplayExit(LiveParams mediaInfo);

	public void onReplayWindowChanged(WindowStyle style, int width, int height);

}
