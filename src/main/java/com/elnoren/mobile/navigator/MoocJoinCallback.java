/*
 * Listener that joinMoocPetal passes to FlowerPetalManager.loadMembers: on success it binds the
 * petal view with the current user's avatar, and on failure it does nothing.
 */
package com.elnoren.mobile.navigator;

import android.app.Activity;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.fanya.flower.FlowerPetalManager;

class MoocJoinCallback implements FlowerPetalManager.MemberLoadListener {
    final AppNavigatorImpl navigator;
    final FlowerPetalManager presenter;
    final ViewMoocPetal view;
    final Activity context;

    MoocJoinCallback(AppNavigatorImpl navigator, FlowerPetalManager flowerPetalManager, ViewMoocPetal view, Activity it) {
        this.navigator = navigator;
        this.presenter = flowerPetalManager;
        this.view = view;
        this.context = it;
    }

    @Override
    public void onSuccess() {
        // The avatar URL is built again from the activity at the time of the callback, not taken
        // from the value used for the join.
        presenter.bindPetal(view, AvatarUrlBuilder.build(context), false);
    }

    @Override
    public void onFailure(String errorMsg) {
    }
}
