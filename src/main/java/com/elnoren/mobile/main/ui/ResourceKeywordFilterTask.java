/*
 * Filters the fragment's course list. Each resource's content is parsed into a Course, or a Clazz
 * that has a course, and the course name is matched against the keyword, ignoring case. For
 * catalog id "100000002" the teacher factor is matched as well. Matches go to the handler in a
 * ResourceFilterResultUpdater. Before each item and again at the end, a keyword that differs from
 * the fragment's current one abandons this run, clears searchingCourse and calls searchCourses
 * with the newer keyword.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ResourceKeywordFilterTask implements Runnable {
    final MineSearchFragment fragment;
    final String keyword;

    ResourceKeywordFilterTask(MineSearchFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override public void run() {
        List<Resource> matchRes = new ArrayList<>();
        for (Resource resource : fragment.courseList) {
            if (!StringUtils.isEqual(keyword, fragment.keyword)) {
                fragment.searchingCourse = false;
                fragment.searchCourses(fragment.keyword);
                return;
            }
            // Content that is neither type, or a Clazz without a course, leaves the name empty.
            // Unless a teacher is appended, curContent is then "", which only an empty keyword
            // matches.
            Object content = ResourceUtils.parseContent(resource);
            String name = "";
            String teacher = "";
            if (content instanceof Course) {
                name = ((Course) content).name;
            } else if (content instanceof Clazz && ((Clazz) content).course != null) {
                name = ((Clazz) content).course.name;
            }
            // Only under this id is the teacher factor appended. For example, name "Physics" with
            // teacher factor "Dept B" gives "Physics Dept B", so a keyword "dept" also finds the
            // course. equals here needs a non-null catalog id.
            if (resource.getCataid().equals("100000002")) {
                if (content instanceof Course) {
                    teacher = ((Course) content).teacherfactor;
                } else if (content instanceof Clazz && ((Clazz) content).course != null){
                    teacher = ((Clazz) content).course.teacherfactor;
                }
            }

            StringBuilder sb = new StringBuilder("");
            if (!StringUtils.isEmpty(name)) sb.append(name);
            if (!StringUtils.isEmpty(teacher)) sb.append(" " + teacher);
            String curContent = sb.toString();
            if (curContent.toUpperCase().contains(keyword.toUpperCase())) {
                matchRes.add(resource);
            }
        }

        fragment.searchingCourse = false;
        if (!StringUtils.isEqual(keyword, fragment.keyword)) {
            fragment.searchingCourse = false;
            fragment.searchCourses(fragment.keyword);
        } else {
            fragment.handler.post(new ResourceFilterResultUpdater(this, matchRes));
        }
    }
}
