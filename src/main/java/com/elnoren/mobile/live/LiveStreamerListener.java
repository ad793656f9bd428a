/*
 * Callbacks from the streamer about window size, stream start, elapsed time, stop, push status
 * with a message, and reconnecting.
 */
package com.elnoren.mobile.live;

public interface LiveStreamerListener {

	public void onStreamWindowChanged(WindowStyle style, int width, int height);

	public void onStreamStarted();

	public void onStreamProgress(int timeElapsed);

	public void onStreamStopped();

	public void onPushStatusChanged(LiveStreamer.PushStatus status, String message);

	public void onStreamReconnecting();

}
