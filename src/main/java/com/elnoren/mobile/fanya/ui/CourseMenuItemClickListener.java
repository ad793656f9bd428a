/*
 * Handles taps in the course popup menu by matching the tapped row's text against string resources
 * and calling the one CourseMenuListener method tied to that text. It reads the context, listener
 * and popup window from the CoursePopupMenu that built it, so the listener can be set or replaced
 * after the menu exists. Whatever was tapped, the popup is dismissed afterwards.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elnoren.fanya.aphone.R;
import com.fanzhou.util.StringUtils;

class CourseMenuItemClickListener implements AdapterView.OnItemClickListener {
    final CoursePopupMenu owner;
    /**
     * Same adapter the ListView shows, so getItem(position) returns the label of the tapped row.
     */
    final ArrayAdapter adapter;

    CourseMenuItemClickListener(CoursePopupMenu owner, ArrayAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // Matching uses the displayed text, not the position, so a menu array set through
        // setMenuArrayId may list entries in any order. Each entry must equal one of these string
        // resources exactly; an entry that matches none calls no callback.
        if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_teach))) {
            // A null listener is allowed: the tap then only closes the popup.
            if (null != owner.listener) {
                owner.listener.onTeach();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_manage))) {
            if (null != owner.listener) {
                owner.listener.onManage();
            }
        } else if (StringUtils
                .isEqual((String) adapter.getItem(position),
                        owner.context.getResources()
                                .getString(R.string.course_statistics))) {
            if (null != owner.listener) {
                owner.listener.onStatistics();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.student_manage))) {
            if (null != owner.listener) {
                owner.listener.onStudentManage();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_edit))) {
            if (null != owner.listener) {
                owner.listener.onEdit();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_exam))) {
            if (null != owner.listener) {
                owner.listener.onExam();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_thesis))) {
            if (null != owner.listener) {
                owner.listener.onThesis();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_notice))) {
            if (null != owner.listener) {
                owner.listener.onNotice();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_homework))) {
            if (null != owner.listener) {
                owner.listener.onHomework();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_mission))) {
            if (null != owner.listener) {
                owner.listener.onMission();
            }
        } else if (StringUtils.isEqual((String) adapter.getItem(position),
                owner.context.getResources().getString(R.string.course_catalog))) {
            if (null != owner.listener) {
                owner.listener.onCatalog();
            }
        }
        // Runs after every branch, including no match, so each tap closes the menu.
        owner.popupWindow.dismiss();
    }
}
