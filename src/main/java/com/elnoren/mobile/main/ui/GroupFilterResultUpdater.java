/*
 * Runs on the fragment's handler to publish group filter results. It stores every match and shows
 * at most the first three. It adds the group section title when any are shown and the "more" entry
 * when more than three match, then refreshes the adapter and the result view.
 */
package com.elnoren.mobile.main.ui;

import java.util.List;

class GroupFilterResultUpdater implements Runnable {
    final GroupKeywordFilterTask task;
    final List matches;

    GroupFilterResultUpdater(GroupKeywordFilterTask task, List matches) {
        this.task = task;
        this.matches = matches;
    }

    @Override public void run() {
        task.fragment.shownGroups.clear();
        task.fragment.matchedGroups.clear();
        task.fragment.matchedGroups.addAll(matches);

        // Worked cases: 2 matches shows both; 3 matches takes subList(0, 3), which is all of them,
        // with no "more" entry; 5 matches shows indices 0 to 2 and adds the "more" entry.
        if (matches != null && matches.size() < 3) {
            task.fragment.shownGroups.addAll(matches);
        } else {
            task.fragment.shownGroups.addAll(matches.subList(0, 3));
        }

        task.fragment.groupTitleList.clear();
        task.fragment.groupMoreList.clear();
        if (!task.fragment.shownGroups.isEmpty()) {
            task.fragment.groupTitleList.add(task.fragment.groupTitle);
        }
        if (matches.size() > 3) {
            task.fragment.groupMoreList.add(task.fragment.groupMore);
        }

        task.fragment.adapter.notifyDataSetChanged();
        task.fragment.updateResultView();
    }
}
