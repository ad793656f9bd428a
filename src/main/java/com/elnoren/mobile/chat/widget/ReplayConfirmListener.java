/*
 * Confirm button of the single-review replay prompt: it dismisses the dialog, then opens the
 * replay through LiveLauncher with the course description JSON and the course subtitle.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

import com.elnoren.mobile.live.LiveLauncher;

class ReplayConfirmListener implements  DialogInterface.OnClickListener{
	final CourseClickListener owner;
	final String url;
	ReplayConfirmListener(CourseClickListener owner,String url){
		this.owner=owner;
		this.url=url;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LiveLauncher.openReplay(owner.owner.context, url, owner.course.getSubTitle());
	}
}
