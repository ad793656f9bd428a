/*
 * Keeps the fragment's groups whose names contain the keyword, ignoring case, and posts them to
 * the fragment's handler in a GroupFilterResultUpdater. The task keeps the keyword it was started
 * with and compares it with the fragment's current keyword. If they differ, it clears
 * searchingGroup and calls searchGroups with the newer keyword instead of posting results for the
 * old one.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class GroupKeywordFilterTask implements Runnable {
    final MineSearchFragment fragment;
    final String keyword;

    GroupKeywordFilterTask(MineSearchFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override public void run() {
        List<Group> matchGroups = new ArrayList<>();
        for (Group group : fragment.groupList) {
            if (!group.getName().toUpperCase().contains(keyword.toUpperCase())) {
                continue;
            }
            // The keyword check runs only when a group has matched. A change is therefore caught
            // at the next matching group, or otherwise by the same check after the loop.
            if (StringUtils.isEqual(keyword, fragment.keyword)) {
                matchGroups.add(group);
            } else {
                fragment.searchingGroup = false;
                fragment.searchGroups(fragment.keyword);
                return;
            }
        }
        fragment.searchingGroup = false;
        if (!StringUtils.isEqual(keyword, fragment.keyword)) {
            fragment.searchingGroup = false;
            fragment.searchGroups(fragment.keyword);
        } else {
            fragment.handler.post(new GroupFilterResultUpdater(this, matchGroups));
        }
    }
}
