/*
 * Load listener for flower petal members. On success it asks the manager to bind the petal with an
 * avatar URL built from the activity and a false flag; on failure it gives no feedback.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.fanya.flower.FlowerPetalManager;

/**
 * 花瓣视图回调
 */
class FlowerPetalCallback implements FlowerPetalManager.MemberLoadListener {
    final LargeCourseMessageActivity activity;
    final FlowerPetalManager presenter;
    final ViewMoocPetal petal;

    FlowerPetalCallback(LargeCourseMessageActivity activity, FlowerPetalManager presenter, ViewMoocPetal petal) {
        this.activity = activity;
        this.presenter = presenter;
        this.petal = petal;
    }

    @Override
    public void onSuccess() {
        presenter.bindPetal(petal, AvatarUrlBuilder.build(activity), false);
    }

    @Override
    public void onFailure(String failMsg) {
        return;
    }
}
