/*
 * VideoView that records how far a lesson video has been watched and can block seeks past that
 * point. maxProgress is the farthest position in milliseconds; PlayProgressThread raises it during
 * playback and pause raises it as well. seekTo caps targets at maxProgress unless the VideoBean
 * allows fast forward. pause writes the position and farthest point into the VideoBean in seconds
 * and stops the thread, and start creates a new one. setVideo must be called before seeking or
 * pausing.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import com.elnoren.fanya.common.model.VideoBean;

public class MoocVideoView extends VideoView {
	public static final int DEFAULT_BUFFER_SIZE = 12;
	private VideoBean video;
	PlaybackCallback playCallback;
	private PlayProgressThread progressThread;

	// 最远播放进度，不允许快进时不能拖动超过此位置
	private int maxProgress = -1;
	// 最后播放的进度
	public int curPos = -1;

	public MoocVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d("MoocVideoView",
				"MoocVideoView(Context context, AttributeSet attrs, int defStyle)");
	}

	public MoocVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("MoocVideoView",
				"MoocVideoView(Context context, AttributeSet attrs)");
	}

	public MoocVideoView(Context context) {
		super(context);
		Log.d("MoocVideoView", "MoocVideoView(Context context)");
	}

	public void setPlayCallback(PlaybackCallback playCallback) {
		this.playCallback = playCallback;
	}

	public VideoBean getVideo() {
		return video;
	}

	public void setVideo(VideoBean video) {
		this.video = video;
	}

	@Override
	public void start() {
		super.start();
		Log.d("MoocVideoView", "start:" + getCurrentPosition() + ";curPos:"
				+ curPos);
		// A new thread is needed after pause, because pause interrupts the previous thread and
		// drops it.
		if (progressThread == null || progressThread.isInterrupted()) {
			progressThread = new PlayProgressThread();
			progressThread.start();
		}
	}

	@Override
	public void seekTo(int msec) {
		Log.d("MoocVideoView", "seekTo:" + msec);

		// Negative targets are clamped to 0.
		if (msec < 0) {
			msec = 0;
		}
		// Example: with maxProgress 30000 and fast forward off, seekTo(45000) lands at 30000,
		// while seekTo(20000) goes through unchanged.
		if (msec > maxProgress && !video.isFastforward()) {
			curPos = maxProgress;
			super.seekTo(curPos);
		} else {
			curPos = msec;
			super.seekTo(curPos);
		}
	}

	@Override
	public void pause() {
		super.pause();
		int curPosition = getCurrentPosition();
		Log.d("MoocVideoView", "pause:" + curPosition);
		// curPos keeps its previous value when the player reports 0.
		if (curPosition > 0) {
			curPos = curPosition;
		}
		// maxProgress is only raised while tracking is active, that is when it is 0 or more.
		if (maxProgress >= 0 && curPosition > maxProgress) {
			maxProgress = curPos;
		}
		// Integer division keeps whole seconds: 61500 ms is stored as 61.
		video.setPlayTime(curPosition / 1000);

		video.setHeadOffset(maxProgress / 1000);
		if (playCallback != null) {
			// Started only when a callback is set; it receives this view and the paused position.
			new PositionReportThread(this, curPosition).start();
		}
		if (progressThread != null && !progressThread.isInterrupted()) {
			progressThread.interrupt();
			progressThread = null;
		}

	}

	@Override
	public void stopPlayback() {
		super.stopPlayback();
		stopProgressThread();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The thread is stopped before detaching, so it does not keep polling a view that has left
		// the window.
		stopProgressThread();
		super.onDetachedFromWindow();
	}

	private void stopProgressThread() {
		if (progressThread != null) {
			progressThread.interrupt();
			progressThread = null;
		}
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public int getCurPos() {
		return curPos;
	}

	public void setCurPos(int curPos) {
		this.curPos = curPos;
	}

	public class PlayProgressThread extends Thread {

		public PlayProgressThread() {
			super("PlayProgressThread");
		}

		@Override
		public void run() {
			// Milliseconds slept since the last report.
			int count = 0;
			while (true) {
				if (isPlaying()) {
					int curTime = getCurrentPosition();
					if (curTime > maxProgress && maxProgress >= 0) {
						maxProgress = curTime;
					}
					// 满足上报条件
					if (playCallback != null
							&& count >= video.getReportTimeInterval() * 1000) {
						// Example: a report interval of 30 seconds reports on every 6th wake-up (6
						// × 5000 ms). count also grows while the video is not playing, so the
						// first check after playback resumes may report at once.
						playCallback.onProgress(curTime);
						count = 0;
					}
				}

				try {
					// Polls every 5 seconds.
					Thread.sleep(5000);
					count += 5000;
				} catch (InterruptedException e) {
					e.printStackTrace();
					// 暂停时会中断此线程，此时结束
					return;
				}
			}
		}

	}

	public interface PlaybackCallback {
		void onSeek(int secs);

		void onProgress(int secs);
	}

}
