/*
 * Dialog button listener that, for any button, asks the chapter fragment's host activity to handle
 * a back press.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.app.Activity;
import android.content.DialogInterface;

class BackClickListener implements DialogInterface.OnClickListener
{
	final ChapterFragment activity;
	
	BackClickListener(ChapterFragment activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		((Activity) activity.hostActivity).onBackPressed();
	}
}
