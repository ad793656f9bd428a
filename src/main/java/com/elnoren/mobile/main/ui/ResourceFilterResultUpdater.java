/*
 * Runs on the fragment's handler to publish course filter results. It stores every match and shows
 * at most the first three. It adds the course title when any are shown and the "more" entry when
 * more than three match, then refreshes the adapter and the result view.
 */
package com.elnoren.mobile.main.ui;

import java.util.List;

class ResourceFilterResultUpdater implements Runnable {
    final ResourceKeywordFilterTask task;
    final List matches;

    ResourceFilterResultUpdater(ResourceKeywordFilterTask task, List matches) {
        this.task = task;
        this.matches = matches;
    }

    @Override public void run() {
        task.fragment.shownCourses.clear();
        task.fragment.matchedCourses.clear();
        task.fragment.matchedCourses.addAll(matches);

        // Worked cases: 2 matches shows both; exactly 3 goes to subList(0, 3), showing all three
        // with no "more"; 4 shows the first three and adds "more".
        if (matches != null && matches.size() < 3) {
            task.fragment.shownCourses.addAll(matches);
        } else {
            task.fragment.shownCourses.addAll(matches.subList(0, 3));
        }

        task.fragment.courseTitleList.clear();
        task.fragment.courseMoreList.clear();
        if (!task.fragment.shownCourses.isEmpty()) {
            task.fragment.courseTitleList.add(task.fragment.courseTitle);
        }
        if (matches.size() > 3) {
            task.fragment.courseMoreList.add(task.fragment.courseMore);
        }

        task.fragment.adapter.notifyDataSetChanged();
        task.fragment.updateResultView();
    }
}
