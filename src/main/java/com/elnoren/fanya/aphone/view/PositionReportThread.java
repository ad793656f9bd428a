/*
 * Thread that passes the position it was built with to the video view's playCallback.onProgress.
 * The call is skipped when no callback is set, and the callback runs on this thread rather than
 * the main one.
 */
package com.elnoren.fanya.aphone.view;

/** Reports the position a paused video stopped at, off the main thread (it is a request). */
class PositionReportThread extends Thread {
	final MoocVideoView videoView;
	final int position;

	PositionReportThread(MoocVideoView videoView, int position) {
		super("PositionReportThread");
		this.videoView = videoView;
		this.position = position;
	}

	@Override
	public void run() {
		if (videoView.playCallback != null) {
			videoView.playCallback.onProgress(position);
		}
	}
}
