/*
 * Opens the reward web page when the reward footer asks for it. WebAppViewerActivity is started
 * for result with the balance URL and a POST body that carries the fragment's uid and its
 * RedPaperParam serialized to JSON. Nothing happens when uid is empty.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.redpaper.ViewReward;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

class RewardListener implements ViewReward.OnRewardListener {
    final HisSubscripeFragment owner;

    RewardListener(HisSubscripeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReward() {
        if (!StringUtils.isEmpty(owner.uid)) {
            try {
                Intent intent = new Intent(owner.activity, WebAppViewerActivity.class);
                WebViewerParams params = new WebViewerParams();
                String text = owner.getString(R.string.common_reward);
                params.setTitle(text);
                params.setUrl(UrlBuilder.moneyBalanceUrl());
                params.setUseClientTool(1);
                int category = 10;
                String res = JsonHelper.getInstance().toJson(owner.redPaperParam);
                // uid serves as both sid and inUid; e.g. uid "42" gives
                // "category=10&sid=42&inUid=42&res=" followed by the JSON.
                String postData = String.format("category=%d&sid=%s&inUid=%s&res=%s", category, owner.uid, owner.uid, res);
                params.setPostData(postData);

                intent.putExtra("webViewerParams", params);
                // Started from the fragment, so the result comes back under REWARD_REQUEST_CODE.
                owner.startActivityForResult(intent, HisSubscripeFragment.REWARD_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
