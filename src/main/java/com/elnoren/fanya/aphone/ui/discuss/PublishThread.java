/*
 * Posts a new discussion topic on a background thread using the current user and
 * AppConfig.currentClazz, which must be set, then hands the boolean result to
 * PublishResultRunnable on the UI thread.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.AvatarUrlBuilder;

class PublishThread extends Thread {
	final DiscussNewActivity activity;
	final String title;
	final String content;
	final boolean elite;

	PublishThread(DiscussNewActivity activity, String title, String content, boolean elite) {
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.elite = elite;
	}

	@Override
	public void run() {
		String isFrom;
		if("".equals(AvatarUrlBuilder.getCurrentUser(activity).roleid)){
			isFrom = "";
		}else{
			isFrom = "";
		}
		
		boolean result = FanyaApi.addTopic(activity, AvatarUrlBuilder.getCurrentUser(activity).userid, AppConfig.currentClazz.id,
				AppConfig.currentClazz.course.id, title, content, activity.selectedIds, elite, isFrom);
		activity.runOnUiThread(new PublishResultRunnable(this, result));
		// Clears the activity's submitting flag once the request has returned, whatever the
		// result.
		activity.submitting = false;
	}
	
}
