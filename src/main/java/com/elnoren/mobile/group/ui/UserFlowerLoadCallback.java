/*
 * Receives the user's flower list for the validation fragment. A non-empty list is appended to the
 * owner's flowers and the adapter is refreshed; an error toasts its message, or a fixed fallback
 * when the message is empty.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class UserFlowerLoadCallback implements FlowerManager.LoadCallback {

    final ValidateFragment owner;

    UserFlowerLoadCallback(ValidateFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowersLoaded(List<UserFlower> flowers) {
        // A null or empty list leaves the flowers and the adapter untouched. New entries are
        // appended to the existing ones, not swapped in.
        if (flowers != null && !flowers.isEmpty()) {
            owner.flowers.addAll(flowers);
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFlowerLoadError(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = "加载失败";
        }

        ToastUtils.showText(owner.activity, msg);
    }
}
