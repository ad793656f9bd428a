/*
 * Feeds the result of a flower load back into a GroupMessageFragment: the users' flowers are
 * appended to the list the fragment's adapter was built with, and the list is redrawn; a failure
 * shows a toast instead.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

/**
 * Asynchronous callback for the flowers of the users in the group messages
 */
class FlowerCallback implements FlowerManager.Callback {

    final GroupMessageFragment fragment;

    FlowerCallback(GroupMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List<UserFlower> user) {
        // A null or empty result leaves the list and the adapter untouched.
        if (null != user && !user.isEmpty()) {
            fragment.userFlowers.addAll(user);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = "加载失败";
        }
        ToastUtils.showToast(fragment.activity, msg);
    }

}
