/*
 * Background thread that takes the link's "id" parameter, has the activity decode it and opens the
 * share URL built from the decoded id, then always finishes the activity.
 */
package com.elnoren.mobile;

import android.net.Uri;

import com.elnoren.share.ShareConfig;
import com.fanzhou.util.StringUtil;

/**
 * ShareLink解析
 * 
 * */
  class ShareLinkThread extends Thread{
	 ShareLinkThread (OpenShareActivity activity, Uri uri) {
		 this.activity=activity;
		 this.uri = uri;
			 
	 }
	 final OpenShareActivity activity;
	 final Uri uri;
		@Override
		public void run() {
			String decodeid = uri.getQueryParameter("id");
			if (!StringUtil.isEmpty(decodeid)) {
				String realid = activity.decodeId(decodeid);
				if (!StringUtil.isEmpty(realid)) {
					Uri realUri = Uri.parse(ShareConfig.SHARE_URL_PREFIX + realid);
					activity.openShare(realUri);
				}
			}
			// Reached on every path, so the activity closes even when the id is missing or fails
			// to decode.
			activity.finish();
			}
}
