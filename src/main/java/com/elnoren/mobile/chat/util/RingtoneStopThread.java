/*
 * Helper thread started by ChatNotificationHelper on Samsung devices; it reads the helper's shared
 * ringtone field directly.
 */
package com.elnoren.mobile.chat.util;

/**
 * 通过异步线程停止铃声播放
 *
 */
class RingtoneStopThread extends Thread{
	final ChatNotificationHelper helper;

	RingtoneStopThread(ChatNotificationHelper notificationhelper)
    {
        super();
        helper = notificationhelper;
    }

	//3秒后停止仍在播放的铃声
	public void run() {
		try {
			Thread.sleep(3000);
			// The ringtone is read after the 3-second sleep, so it is stopped only if it is still
			// playing at that point.
			if (this.helper.ringtone.isPlaying()) {
				this.helper.ringtone.stop();
			}
		} catch (final Exception e) {
		}
	}
}
