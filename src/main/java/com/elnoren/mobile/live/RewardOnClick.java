/*
 * Reward click handler for the live player. For a logged-in user it opens WebAppCommonViewer on
 * the money balance URL, titled with the reward string and posting data built from the puid, sid
 * and red paper parameters. When nobody is logged in the click does nothing, and on a failure the
 * exception is printed and nothing opens.
 */
package com.elnoren.mobile.live;

import android.content.Intent;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.ViewReward;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.common.JsonHelper;

class RewardOnClick implements ViewReward.OnRewardClickListener {

	final LivePlayerController owner;
	final String puid;
	final String sid;
	final RedPaperParam redPaperParam;

	RewardOnClick(LivePlayerController owner, String puid, String sid, RedPaperParam redPaperParam) {
		this.owner = owner;
		this.puid = puid;
		this.sid = sid;
		this.redPaperParam = redPaperParam;
	}

	@Override
	public void onRewardClick() {
		if (LoginManager.getInstance(owner.context).isLoggedIn()) {
			try {
				Intent intent = new Intent(owner.context, WebAppCommonViewer.class);
				WebViewerParams params = new WebViewerParams();
				params.setTitle(owner.context.getString(R.string.common_reward));
				params.setUrl(UrlBuilder.moneyBalanceUrl());
				params.setUseClientTool(2);
				// With puid 100 and sid 7 this gives category=12&puid=100&sid=7&res= followed by
				// the red paper parameters as JSON.
				String postData = String.format("category=%d&puid=%s&sid=%s&res=%s",
						Integer.valueOf(12), puid, sid, JsonHelper.getInstance().toJson(redPaperParam));
				params.setPostData(postData);
				intent.putExtra("webViewerParams", params);
				owner.context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
