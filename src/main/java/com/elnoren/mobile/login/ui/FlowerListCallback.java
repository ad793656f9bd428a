/*
 * Receives the user's flower list for UserInfoFragment2. It shows the first entry's count data,
 * keeps that entry when it has data, and then lays out the info area again. Failures are ignored.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;

import java.util.List;

class FlowerListCallback implements FlowerManager.Callback {
    final UserInfoFragment2 fragment;

    FlowerListCallback(UserInfoFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<UserFlower> flowers) {
        // isAdded stops updates to a fragment that is no longer attached. A null or empty list
        // changes nothing.
        if (this.fragment.isAdded() && flowers != null && !flowers.isEmpty()) {
            UserFlowerData data = flowers.get(0).getCount();
            this.fragment.showFlowerData(data);
            // showFlowerData has already been called even with null data. Only an entry that has
            // counts replaces the stored userFlower.
            if (data != null) {
                this.fragment.userFlower = flowers.get(0);
            }
            this.fragment.adjustInfoLayout();
        }
    }

    @Override
    public void onFailure(String message) {
    }
}
