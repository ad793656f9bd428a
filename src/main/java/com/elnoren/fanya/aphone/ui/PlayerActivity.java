package com.elnoren.fanya.aphone.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;

import com.android.common.BaseActivity;
import com.android.common.utils.HttpUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.CardJsHandler;
import com.elnoren.fanya.aphone.view.MoocVideoView;
import com.elnoren.fanya.aphone.service.FyBackstageService;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.model.VideoBean;
import com.fanzhou.util.EncUtils;

/**
 * 视频播放
 */
public class PlayerActivity extends BaseActivity implements MediaPlayer.OnErrorListener {
	MoocVideoView videoView;
	View progressBar;
	Handler handler = new Handler();

	VideoBean video;
	private String knowledgeId;
	private String clazzId;

	private BroadcastReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity);
		Log.d("PlayerActivity", "onCreate()");

		progressBar = findViewById(R.id.progressBar);
		videoView = (MoocVideoView)findViewById(R.id.videoView);

		Intent it = getIntent();
		Uri uri = it.getData();
		// Without a data URI there is nothing to play, so the activity finishes and skips all
		// setup, leaving video and closeReceiver null.
		if (uri == null) {
			finish();
		} else {
			setupPlayer();
			String objectId = it.getStringExtra("objectid");
			knowledgeId = it.getStringExtra("knowledgeId");
			clazzId = it.getStringExtra("clazzId");
			// Looks up the video metadata by object id and knowledge id; onResume relies on the
			// result being non-null.
			video = CardJsHandler.findVideo(objectId, knowledgeId);
			videoView.setVideo(video);
			videoView.setVideoURI(uri);

			IntentFilter filter = new IntentFilter("com.elnoren.fanya.aphone.bcr.close.video");
			closeReceiver = new CloseVideoReceiver(this);
			// Registered only on the playback path; onDestroy unregisters it only when it was set.
			registerReceiver(closeReceiver, filter);
		}
	}

	/**
	 * 设置播放器的控制条和各监听
	 */
	public void setupPlayer() {
		videoView.setMediaController(new MediaController(this, true));
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setPlayCallback(new VideoPlayCallback(this));
		videoView.setOnErrorListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A head offset of -1 is passed through unchanged as the max progress; otherwise seconds
		// become milliseconds, e.g. 30 becomes 30000.
		if (video.getHeadOffset() == -1) {
			videoView.setMaxProgress(-1);
		} else {
			videoView.setMaxProgress(video.getHeadOffset() * 1000);
		}
		videoView.start();
	};

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("PlayerActivity", "onError()-what:" + what + ";extra:" + extra);
		videoView.start();
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("PlayerActivity", "onRestoreInstanceState()");
		// Restores the bean saved in onSaveInstanceState so onResume has it after recreation.
		video = (VideoBean)savedInstanceState.getSerializable("video");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("PlayerActivity", "onSaveInstanceState()");
		outState.putSerializable("video", video);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 提交播放进度，-1表示播放完成；提交失败时保存url，由后台服务重新提交
	 */
	@SuppressLint("DefaultLocale")
	void commitProgress(int progress) {
		// The bean's duration is in seconds; when it is not positive the view's millisecond
		// duration is used instead.
		int duration = video.getDuration() * 1000;
		if (duration <= 0) {
			duration = videoView.getDuration();
		}
		// -1 means completion and is replaced by the full duration, so the finish check below
		// passes.
		if (progress == -1) {
			progress = duration;
		}
		// Seconds played, truncated, e.g. 95400 ms gives 95.
		int seekTime = progress / 1000;
		Log.d("PlayerActivity", "commitPlayProgress:" + progress);
		if (AvatarUrlBuilder.isLoggedIn(this)) {
			String url = video.getReportUrl();
			if (url == null || "".equals(url.trim())) {
				return;
			}
			String clipTime = "null";
			// clipTime is sent as "null" unless the clip is trimmed at either end.
			if (video.getVbegin() != 0 || video.getVend() != video.getDuration()) {
				clipTime = "" + video.getVbegin();
			}
			// The hash input uses whole seconds multiplied back to milliseconds, e.g. 95400
			// becomes 95000.
			String enc = EncUtils.encode(">.MY[Or/s<?OJC]" + seekTime * 1000);
			url += String.format("?otherInfo=nodeId_%s&playingTime=%s&duration=%d" + "&akid=null&jobid=%s&clipTime=%s&clazzId=%s&objectId=%s" + "&userid=%s&isdrag=%d&enc=%s&dtype=Video" + "&view=json", knowledgeId, seekTime, duration / 1000, video.getJobid(),
				clipTime, clazzId, video.getObjectid(), AvatarUrlBuilder.getUserId(this), 0, enc);
			String response = HttpUtils.request(url, (Bundle)null);
			boolean saveChaped = response != null;
			// A null response stores this full URL and the current time, which FyBackstageService
			// retries for up to one day; only the latest failure is kept.
			if (!saveChaped) {
				SharedPreferences pref = getSharedPreferences("fanya", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("saveVideoProgressUrl", url);
				editor.putLong("saveVideoProgressTime", System.currentTimeMillis());
				editor.commit();
				// The background service sends it again (every minute and when the network comes
				// back) until it is saved or a day old.
				startService(new Intent(this, FyBackstageService.class));
			}
		}
		// Finishes once the full duration is reported, whether or not the user is logged in.
		if (progress == duration) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
		super.onDestroy();
	}
}
