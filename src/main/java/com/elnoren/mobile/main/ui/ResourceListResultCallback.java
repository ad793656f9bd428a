/*
 * Makes each loaded resource list the fragment's course list and reruns searchCourses with the
 * current keyword, so the course filter runs over the new list.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.resource.Resource;

import java.util.List;

class ResourceListResultCallback implements MineSearchFragment.DataCallback<Resource> {
    final MineSearchFragment fragment;

    ResourceListResultCallback(MineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onDataLoaded(List<Resource> items) {
        fragment.courseList.clear();
        fragment.courseList.addAll(items);
        fragment.searchCourses(fragment.keyword);
    }
}
