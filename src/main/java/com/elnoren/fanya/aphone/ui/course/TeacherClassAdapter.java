/*
 * Backs an expandable list of a teacher's courses, with each course a group whose children are its
 * clazzList entries. Counts and item getters all go through getCourse and getClazz, which return
 * null instead of throwing on a missing list or an out-of-range position. Courses arrive later
 * through setCourses; until then the list has no groups.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

/** A teacher's courses, each with its classes under it. */
public class TeacherClassAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private ArrayList<Course> courses;

    public TeacherClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the list view to pick up
     * the new counts.
     */
    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
    }

    /**
     * Null for a missing list or a position outside 0..size-1; for example, position 3 of three
     * courses gives null.
     */
    public Course getCourse(int groupPosition) {
        return courses == null || groupPosition < 0 || groupPosition >= courses.size() ? null
                : courses.get(groupPosition);
    }

    /** The class at the position, or null when there is none. */
    public Clazz getClazz(int groupPosition, int childPosition) {
        Course course = getCourse(groupPosition);
        if (course == null || course.clazzList == null || childPosition < 0
                || childPosition >= course.clazzList.size()) {
            return null;
        }
        return course.clazzList.get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Course course = getCourse(groupPosition);
        // A course without a class list has no children.
        return course == null || course.clazzList == null ? 0 : course.clazzList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCourse(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getClazz(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, since hasStableIds is false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_course_group, null);
        }
        Course course = getCourse(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_course_name)).setText(course.name);
        ((TextView) convertView.findViewById(R.id.tv_course_teacher)).setText(course.teacherfactor);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_class, null);
        }
        Clazz clazz = getClazz(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_class_name)).setText(clazz.name);
        ((TextView) convertView.findViewById(R.id.tv_class_count)).setText(
                context.getString(R.string.class_student_count, clazz.studentcount));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Class rows are selectable, so child clicks reach the list's child-click listener.
        return true;
    }
}
