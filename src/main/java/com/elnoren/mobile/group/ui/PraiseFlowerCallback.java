/*
 * Receives the flower data FlowerManager fetched for the praise list, appends it to the activity's
 * flower list and redraws the rows.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/** The flowers of the users who praised join the list's rows. */
class PraiseFlowerCallback implements FlowerManager.FlowerResult {
    final PraiseUserActivity activity;

    PraiseFlowerCallback(PraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliver(List<UserFlower> flowers) {
        // A null result or a closing screen is ignored, so a late delivery does not touch the list
        // of a finished activity.
        if (flowers != null && !activity.isFinishing()) {
            activity.flowers.addAll(flowers);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fail(String msg) {
    }
}
