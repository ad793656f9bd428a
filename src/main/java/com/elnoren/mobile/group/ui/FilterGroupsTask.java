package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs off the UI thread, yet writes the fragment's keyword and filteredGroups, which the UI
 * thread also reads.
 */
class FilterGroupsTask implements Runnable {

    final SearchGroupFragment2 fragment;

    FilterGroupsTask(SearchGroupFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 过滤得到符合条件的项
        if (StringUtils.isEmpty(fragment.keyword)) {
            fragment.filteredGroups.clear();
        } else {
            List<Group> filterGroups = new ArrayList<>();
            for (int i = 0; i < fragment.searchGroups.size(); i++) {
                Group g = fragment.searchGroups.get(i);
                // Trims the shared keyword itself on every loop pass, so the UI later sees the
                // trimmed value.
                fragment.keyword = fragment.keyword.trim();
                // Case-insensitive substring match: keyword "ab" matches the name "xAbY". A group
                // with a null name throws here.
                if (g.getName().toLowerCase().indexOf(fragment.keyword.toLowerCase()) >= 0) {
                    filterGroups.add(g);
                }
            }
            fragment.filteredGroups.clear();
            fragment.filteredGroups.addAll(filterGroups);
            filterGroups.clear();
        }
        // 更新界面
        fragment.handler.post(new FilterResultUpdater(this));
    }
}
