/*
 * Filters the fragment's cached leaf groups by name and posts the matches to the fragment's
 * handler as a GroupSearchResultTask.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.List;

class GroupSearchTask implements Runnable {
    final GroupListFragment fragment;
    final Context context;
    final String keyword;

    GroupSearchTask(GroupListFragment groupListFragment, Context context, String keyword) {
        this.fragment = groupListFragment;
        this.context = context;
        this.keyword = keyword;
    }

    public void run() {
        // The cache is filled only when empty, so later searches reuse the first snapshot of leaf
        // groups.
        if (fragment.allGroups.isEmpty()) {
            fragment.allGroups.addAll(GroupManager.getInstance(context).getLeafGroups());
        }
        List arrayList = new ArrayList();
        for (Group group : fragment.allGroups) {
            // Case-insensitive substring match: keyword "ma" matches a group named "Math Club".
            if (group.getName().toUpperCase().contains(keyword.toUpperCase())) {
                arrayList.add(group);
            }
        }
        fragment.handler.post(new GroupSearchResultTask(this, arrayList));
    }
}
