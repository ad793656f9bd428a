/*
 * Confirm button of the ended-live replay prompt shown when the review count is not 1. It builds a
 * review URL from the course's stream name and opens it in WebAppCommonViewer. It also passes the
 * course's toolbar type and marks the launch as coming from a chat course.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;
import android.content.Intent;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;

class LiveEndReplayListener implements  DialogInterface.OnClickListener{
	final CourseClickListener owner;
	LiveEndReplayListener(CourseClickListener owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		LiveParams liveParams = owner.course.getLiveParams();
		// Without live params, nothing is opened.
		if (liveParams != null) {
			String liveReviewUrl = UrlBuilder.liveReviewUrl(liveParams.getStreamName());
			WebViewerParams	params = new WebViewerParams();
			params.setUrl(liveReviewUrl);
			params.setToolbarType(owner.course.getToolbarType());
			Intent intent = new Intent(owner.owner.context, WebAppCommonViewer.class);
			intent.putExtra("webViewerParams", params);
			intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_CHAT_COURSE);
			owner.owner.context.startActivity(intent);
		}
	}

}
