/*
 * Holds the state and audio handles of a voice call and offers helpers for the ring sound, the
 * speakerphone and teardown. The constructor is protected, so it is used through subclasses.
 * initAudioManager has to run before playSound, enableSpeakerphone or releaseResources, because
 * they use audioManager. soundPool, soundId, ringtone and callStateListener are read by these
 * helpers, but this class never assigns them.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChatManager;

public class CallManager {

	public enum CallingState{
		CANCED, 	 	// 呼叫方来电话挂断电话
		NORMAL,			// 初始状态
		REFUESD,		// 呼叫方呼叫被拒绝
		BEREFUESD,		// 被呼叫方拒绝接电话
		UNANSWERED,		// 对方未接听
		OFFLINE,		// 对方不在线
		NORESPONSE,		// 对方没有回应
		BUSY,			// 占线
		CONNECTING,		// 已发出呼叫请求，正在连接对方
		CONNECTED,		// 对方接电话
		IN_CALL,		// 通话中
		FINISH,			// 电话结束
		DISCONNNECTED,  // 连接断开
		ERROR			// 出错了
	};

	protected Context context;
	/**
	 * Starts as NORMAL; nothing in this class changes it, and getCallingState only exposes it.
	 */
	protected CallingState callingState = CallingState.NORMAL;
	protected String callId;
	protected boolean inCall;

	protected AudioManager audioManager;
	protected SoundPool soundPool;
	protected Ringtone ringtone;

	protected String conversationId;
	protected String peerName;
	protected int soundId;

	protected EMCallStateChangeListener callStateListener;

	protected CallManager(Context context){
		this.context = context;
	}

	public void initAudioManager() {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}


	/**
	 * Releases the sound pool, stops a ringtone only if it is playing, and restores normal mode
	 * with the microphone unmuted. It then unregisters the call-state listener if one was set.
	 */
	protected void releaseResources(){
		if(soundPool != null) {
			soundPool.release();
		}
		if(ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMicrophoneMute(false);
		if(callStateListener != null){
			EMChatManager.getInstance().removeCallStateChangeListener(
					callStateListener);
		}
	}


	/**
	 * Switches to ringtone mode with the speakerphone off, then loops the sound until it is
	 * stopped. Returns the SoundPool stream id, or -1 if any exception occurs.
	 */
	protected int playSound() {
		int streamID = -1;
		try {
			float streamVolumeMax = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_RING);
			float streamVolumeCurrent = audioManager
					.getStreamVolume(AudioManager.STREAM_RING);
			float volume = streamVolumeCurrent / streamVolumeMax;
			
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(false);
			// 以固定音量循环播放
			streamID = soundPool.play(soundId, 0.3F, 0.3F, 1, -1, 1f);
		} catch (Exception e) {}
		
		return streamID;
	}

	protected void enableSpeakerphone() {
		try {
			// Changes the setting only when it differs; any exception is printed and not rethrown.
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void disableSpeakerphone() {
		try {
			// Does nothing if initAudioManager has not run.
			if (audioManager != null && audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Empty here; a subclass can override it to react to a status code.
	 */
	protected void onStatusChanged(final int status) {
	}

	public CallingState getCallingState(){
		return callingState;
	}

	public boolean isInCall() {
		return inCall;
	}
}
