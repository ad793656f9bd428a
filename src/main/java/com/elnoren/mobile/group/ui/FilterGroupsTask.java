package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs off the UI thread and writes the fragment's keyword; the groups it finds are put into
 * filteredGroups, the adapter's list, on the UI thread (FilterResultUpdater).
 */
class FilterGroupsTask implements Runnable {

    final SearchGroupFragment2 fragment;

    FilterGroupsTask(SearchGroupFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // 过滤得到符合条件的项
        List<Group> filterGroups = new ArrayList<>();
        if (!StringUtils.isEmpty(fragment.keyword)) {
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
        }
        // 更新界面
        fragment.handler.post(new FilterResultUpdater(this, filterGroups));
    }
}
