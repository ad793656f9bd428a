/*
 * Handles the reward action from ViewReward. After a passed login check, it opens
 * WebAppCommonViewer on the money-balance URL with a form-style post body describing the anchor
 * and red-paper parameters. Any exception while building or starting the activity is printed and
 * swallowed.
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

class RewardClickListener implements ViewReward.OnRewardListener {

    final LivePlayerController2 owner;
    final String anchorId;
    final String anchorName;
    final RedPaperParam redPaperParam;

    RewardClickListener(LivePlayerController2 owner, String anchorId, String anchorName, RedPaperParam redPaperParam) {
        this.owner = owner;
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        this.redPaperParam = redPaperParam;
    }

    @Override
    public void onReward() {
        if (LoginManager.getInstance(owner.context).checkLogin()) {
            try {
                Intent intent = new Intent(owner.context, WebAppCommonViewer.class);
                WebViewerParams params = new WebViewerParams();
                params.setTitle(owner.context.getString(R.string.common_reward));
                params.setUrl(UrlBuilder.moneyBalanceUrl());
                params.setUseClientTool(2);
                // Body keys, in order: category fixed at 12 (the value showReward also gives the
                // reward view), puid the anchor id, sid the anchor name, and res the JSON form of
                // redPaperParam; e.g. ids a1 and n1 give category=12&puid=a1&sid=n1&res=… .
                params.setPostData(String.format("category=%d&puid=%s&sid=%s&res=%s", 12, anchorId, anchorName, JsonHelper.getInstance().toJson(redPaperParam)));
                intent.putExtra("webViewerParams", params);
                owner.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
