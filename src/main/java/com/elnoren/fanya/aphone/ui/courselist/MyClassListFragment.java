/*
 * Shows the teacher's courses as an expandable list, with each course as a group and its classes
 * as children, and starts loading one class's detail when a child is tapped. loadData and
 * onDataLoaded are the base class's load hooks: the first fetches the courses, the second hands
 * them to showCourses, which fills the adapter and expands every group. The click listeners and
 * ClassLoadThread reach back into the package-visible fields adapter, loadingView, isLoading and
 * fragmentHost. A class load sets isLoading and shows the progress view, and ClassLoadDoneRunnable
 * undoes both.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.common.BaseLoadFragment;
import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.TeacherClassAdapter;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

public class MyClassListFragment extends BaseLoadFragment implements View.OnClickListener {
    /** The screen that shows the course opened from this list: the activity, when it can. */
    BaseFragment.FragmentHost fragmentHost;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that is a host is kept; otherwise the field stays null.
        if (activity instanceof BaseFragment.FragmentHost) {
            fragmentHost = (BaseFragment.FragmentHost) activity;
        }
    }


  
    private ExpandableListView classList;
    TeacherClassAdapter adapter;
    View loadingView;
    /**
     * Set by startClassLoad and cleared by ClassLoadDoneRunnable. While it is true, another class
     * load cannot start.
     */
    boolean isLoading;

    @Override
    protected void onDataLoaded(Object arg) {
        showCourses((ArrayList<Course>) arg);
    }

    @Override
    protected Object loadData() {
        return loadCourses();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.teacherclass_activity, null);
        classList = (ExpandableListView) v.findViewById(R.id.lv_class);
        loadingView = v.findViewById(R.id.pgWait);
        // The progress view starts hidden and is shown only while a class detail is loading.
        loadingView.setVisibility(View.GONE);
        Button btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setText("");
        btnBack.setOnClickListener(this);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.my_class);

        adapter = new TeacherClassAdapter(getActivity());
        classList.setAdapter(adapter);
        classList.setOnGroupClickListener(new CourseGroupClickListener(this));
        classList.setOnChildClickListener(new CourseChildClickListener(this));

        return v;
    }

    void startClassLoad(Clazz clazz, Intent intent) {
        // A tap that comes while a load is running is dropped.
        if (!isLoading) {
            isLoading = true;
            loadingView.setVisibility(View.VISIBLE);
            new ClassLoadThread(this, clazz).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
               goBack();
                getActivity().overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The courses are reloaded each time the fragment comes back to the front, not just when
        // it is first shown.
        startLoad();
    }


    protected void showCourses(ArrayList<Course> courses) {
        // Marks in the shared config that the course list has arrived. It then refreshes the
        // adapter and opens every group, so the classes show without a tap.
        AppConfig.coursesLoaded = true;
        adapter.setCourses(courses);
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    protected ArrayList<Course> loadCourses() {
        return FanyaApi.getTeachCourses(getActivity());
    }

    public void expandAllGroups() {
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            classList.expandGroup(i);
        }
    }
}
