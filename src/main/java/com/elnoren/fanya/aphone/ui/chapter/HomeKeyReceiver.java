/*
 * Receiver held by the chapter fragment. A close-system-dialogs broadcast with reason "homekey"
 * stops and drops the fragment's poll thread, and other reasons are ignored. Any other action
 * refreshes the download status.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

class HomeKeyReceiver extends BroadcastReceiver
{
	final ChapterFragment activity;
	
	HomeKeyReceiver(ChapterFragment activity)
	{
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
		{
			String reason = intent.getStringExtra("reason");
			if (TextUtils.equals(reason, "homekey"))
			{
				Log.d("KnowledgePagerActivity", "homeKey press");
				if (activity.pollThread != null && activity.pollThread.isAlive())
				{
					// Sets the stop flag and interrupts; the field is cleared even when the thread
					// had already ended.
					activity.pollThread.stopRequested = true;
					activity.pollThread.interrupt();
				}
				activity.pollThread = null;
			}
		}
		else
		{
			activity.updateDownloadStatus();
		}
	}
}
