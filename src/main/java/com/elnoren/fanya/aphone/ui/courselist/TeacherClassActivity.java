/*
 * Lists the teacher's courses with their classes in an expandable list and opens a tapped class.
 * load runs on creation and on any resume that finds AppConfig.courseChanged set. It passes
 * loadCourses' list to showCourses, which stores it, clears the flag and expands every group.
 * openClass starts a TeacherClassLoadThread guarded by the loading flag, which
 * TeacherClassLoadRunnable later resets.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.common.LoadActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.TeacherClassAdapter;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

public class TeacherClassActivity extends LoadActivity {
    private ExpandableListView classListView;
    View loadingView;
    TeacherClassAdapter adapter;
    /**
     * True while a class is being opened; a second tap is ignored until it clears.
     */
    boolean loading;

    @Override
    protected void onLoadComplete(int taskId, Object taskResult) {
        showCourses(taskId, (ArrayList<Course>) taskResult);
    }

    @Override
    protected Object loadInBackground(int taskId) {
        return loadCourses(taskId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.teacherclass_activity);
        this.classListView = (ExpandableListView)this.findViewById(R.id.lv_class);
        loadingView = findViewById(R.id.pgWait);
        loadingView.setVisibility(View.GONE);
        adapter = new TeacherClassAdapter(this);
        classListView.setAdapter(adapter);
        classListView.setOnChildClickListener(new ChildClickListener(this));
        load();
    }


    void openClass(final Clazz clazz, final Intent intent) {
        if (!loading) {
            loading = true;
            loadingView.setVisibility(View.VISIBLE);
            new TeacherClassLoadThread(this, clazz, intent).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity always calls reload(false), whatever courseChanged says.
        reload(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so no class or course from an earlier open stays current while the list is
        // shown.
        AppConfig.currentClazz = null;
        AppConfig.currentCourse = null;
        if (AppConfig.courseChanged) {
            load();
        }
    }

    protected void showCourses(int taskId, ArrayList<Course> courses) {
        // Cleared here so onResume does not load again until something sets the flag.
        AppConfig.courseChanged = false;
        adapter.setCourses(courses);
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    protected ArrayList<Course> loadCourses(int taskId) {
        return FanyaApi.getTeachCourses(this);
    }

    public void expandAllGroups() {
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            classListView.expandGroup(i);
        }
    }


}
