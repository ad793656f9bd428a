/*
 * Applies a filter task's matches to the fragment. matchedResources keeps all of them and
 * shownResources at most PREVIEW_SIZE, while the title and more lists each hold zero or one row.
 * The adapter and the result view are then refreshed.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;

import java.util.List;

/**
 * Shows the resources a filter matched (when its keyword is still the current one): at most
 * three, with the title row while any shows and the "more" row above three.
 */
class ResourceContentResultUpdater implements Runnable {
    final ResourceContentFilterTask task;
    final List<Resource> matches;

    ResourceContentResultUpdater(ResourceContentFilterTask task, List<Resource> matches) {
        this.task = task;
        this.matches = matches;
    }

    @Override
    public void run() {
        MineSearchFragment fragment = task.fragment;
        // A result for an older keyword is dropped, so a slow filter cannot overwrite newer
        // results.
        if (!StringUtils.isEqual(task.keyword, fragment.keyword)) {
            return;
        }
        fragment.matchedResources.clear();
        fragment.matchedResources.addAll(matches);
        fragment.shownResources.clear();
        // For example, 5 matches show the first 3 and add the more row, while 2 matches show both
        // with no more row. subList is a view backed by matches.
        fragment.shownResources.addAll(matches.size() > MineSearchFragment.PREVIEW_SIZE
                ? matches.subList(0, MineSearchFragment.PREVIEW_SIZE) : matches);
        fragment.resourceTitleList.clear();
        fragment.resourceMoreList.clear();
        // The title row appears only when at least one resource is shown.
        if (!fragment.shownResources.isEmpty()) {
            fragment.resourceTitleList.add(fragment.resourceTitle);
        }
        if (matches.size() > MineSearchFragment.PREVIEW_SIZE) {
            fragment.resourceMoreList.add(fragment.resourceMore);
        }
        fragment.adapter.notifyDataSetChanged();
        fragment.updateResultView();
    }
}
