/*
 * Handles the resource list that ResourceFolderManager delivers after
 * HisSubscripeFragment.loadData. On success with a non-empty list it rebuilds the fragment's full
 * and displayed lists, shows the reward footer and starts the flower load; on failure it toasts
 * the error. Either way the progress bar is hidden.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.ToastUtils;

class ResourceListCallback implements ResourceFolderManager.ResourcesListener {
    final HisSubscripeFragment owner;

    ResourceListCallback(HisSubscripeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResourcesLoaded(TMsgList<Resource> tMsgList) {
        if (owner.isAdded()) {
            if (tMsgList.getResult() == 1) {
                if (tMsgList.getMsg() != null && !tMsgList.getMsg().isEmpty()) {
                    owner.resources.clear();
                    // Copies from resourceManager.getResources() rather than from tMsgList;
                    // resources is cleared first, so repeated deliveries do not duplicate entries.
                    owner.resources.addAll(owner.resourceManager.getResources());
                    // listResources is cleared before appending, so a second delivery
                    // shows each item once.
                    owner.listResources.clear();
                    // Only cfid -1 or 0 entries are listed; e.g. cfids 0, 7, -1 keep the first and
                    // the last.
                    owner.listResources.addAll(owner.filterByCfid(new long[]{-1, 0}));
                    owner.adapter.notifyDataSetChanged();

                    if (owner.viewReward != null) {
                        owner.viewReward.showContent();
                    }
                    owner.loadFlowers(owner.resources);
                }
            } else {
                ToastUtils.showText(owner.activity, tMsgList.getErrorMsg());
            }
            owner.progressBar.setVisibility(View.GONE);
            // Makes the subscribe-all button clickable only when it is visible.
            if (owner.subscriAllButton != null && owner.subscriAllButton.getVisibility() == View.VISIBLE) {
                owner.subscriAllButton.setClickable(true);
            }
        }
    }
}
