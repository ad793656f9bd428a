/*
 * Makes each loaded group list the fragment's group list and reruns searchGroups with the current
 * keyword. In this way refreshes from GroupListLoader flow straight into the filtered group
 * results.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.group.Group;

import java.util.List;

class GroupResultCallback implements MineSearchFragment.DataCallback<Group> {
    final MineSearchFragment fragment;

    GroupResultCallback(MineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onDataLoaded(List<Group> items) {
        fragment.groupList.clear();
        fragment.groupList.addAll(items);
        fragment.searchGroups(fragment.keyword);
    }
}
