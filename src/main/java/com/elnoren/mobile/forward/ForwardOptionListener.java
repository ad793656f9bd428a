package com.elnoren.mobile.forward;

import android.app.Activity;

import com.elnoren.mobile.group.ui.WechatShareHelper;
import com.fanzhou.util.StringUtils;

class ForwardOptionListener
        implements WechatShareHelper.ShareCallback {
    final ForwardActivity activity;

    ForwardOptionListener(ForwardActivity forwardactivity) {
        activity = forwardactivity;
    }

    /**
     * Remembers the chosen target as pendingOption so onResult knows what to promote. An unknown
     * label leaves the previous pendingOption in place.
     */
    public void onTargetSelected(String target) {
        if (StringUtils.isEqual(ForwardActivity.momentsLabel, target))
            activity.pendingOption = new ForwardOption("ic_forward_wx_friends", "ic_forward_wx_friends_unavailable", ForwardActivity.momentsLabel);
        else if (StringUtils.isEqual(ForwardActivity.wechatLabel, target))
            activity.pendingOption = new ForwardOption("ic_forward_weixin", "ic_forward_weixin_unavailable", ForwardActivity.wechatLabel);
        else if (StringUtils.isEqual(ForwardActivity.qqLabel, target))
            activity.pendingOption = new ForwardOption("ic_forward_qq", "ic_forward_qq_unavailable", ForwardActivity.qqLabel);
    }

    /**
     * Only RESULT_OK counts as success. It sets the same result code on the activity, moves the shared
     * option to the front and closes the activity; any other code does nothing. pendingOption must
     * already be set before a success arrives.
     */
    public void onResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            if (StringUtils.isEqual(activity.pendingOption.getOption(), ForwardActivity.wechatLabel))
                activity.moveOptionToFront(ForwardActivity.wechatLabel);
            else if (StringUtils.isEqual(activity.pendingOption.getOption(), ForwardActivity.momentsLabel))
                activity.moveOptionToFront(ForwardActivity.momentsLabel);
            else if (StringUtils.isEqual(activity.pendingOption.getOption(), ForwardActivity.qqLabel))
                activity.moveOptionToFront(ForwardActivity.qqLabel);
            activity.finish();
        }
    }
}
