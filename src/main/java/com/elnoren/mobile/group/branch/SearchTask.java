/*
 * Background search over the fragment's leaf groups. Names are matched case-insensitively against
 * the keyword captured when the task was made, and the results are posted to the fragment's
 * handler.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;

import com.elnoren.mobile.group.Group;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SearchTask implements Runnable {
    final GroupSelectorFragment fragment;
    final Context context;
    final String keyword;

    SearchTask(GroupSelectorFragment fragment, Context context, String keyword) {
        this.fragment = fragment;
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        // The leaf list is fetched only once; later searches reuse the cached copy.
        if (fragment.allGroups.isEmpty()) {
            fragment.allGroups.addAll(GroupManager.getInstance(context).getLeafGroups());
        }

        List<Group> results = new ArrayList<>();
        Iterator<Group> iterator = fragment.allGroups.iterator();
        while (iterator.hasNext()) {
            Group group = iterator.next();
            // the keyword changed while searching; drop this run
            if (!StringUtils.isEqual(keyword, fragment.keyword)) {
                fragment.handler.post(new GroupListPanel(this));
                return;
            }
            // Upper-casing both sides lets a keyword of "abc" match a group named "My ABC Club".
            if (group.getName().toUpperCase().contains(keyword.toUpperCase())) {
                results.add(group);
            }
        }
        // Results are posted rather than applied here, so the list is changed only on the
        // handler's thread.
        fragment.handler.post(new SearchResultTask(this, results));
    }
}
