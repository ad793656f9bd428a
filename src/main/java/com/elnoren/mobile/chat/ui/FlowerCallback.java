/*
 * Takes flower loading results for CourseGroupDetailFragment. A non-empty list is appended to the
 * fragment's flowers and its adapter is notified. An error shows a toast on the fragment's
 * activity.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class FlowerCallback implements FlowerManager.OnFlowersLoadedListener {

    final CourseGroupDetailFragment activity;

    FlowerCallback(CourseGroupDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onFlowersLoaded(List<UserFlower> list) {
        // A null or empty result changes nothing, so the adapter is not redrawn.
        if (list != null && !list.isEmpty()) {
            activity.flowers.addAll(list);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadError(String errorMsg) {
        // An empty error message falls back to a fixed load-failure text.
        if (StringUtils.isEmpty(errorMsg))
            errorMsg = "加载失败";
        ToastUtils.showToast(activity.activity, errorMsg);
    }
}
