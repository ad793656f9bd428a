/*
 * Shows the current user's classes in a grid and opens a tapped one as a course. Each onResume
 * calls load; loadInBackground returns the list from loadClasses, and onLoadComplete passes it to
 * showClasses. A tap goes through ClazzItemClickListener to openClass, which starts an
 * OpenClassThread and shows progress until the course detail arrives. The loading flag and
 * progress view are shared with that thread and its UI runnable, which resets them.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.common.LoadFragment;
import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.CourseRecommendAdapter;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.User;

import java.util.ArrayList;

//班级列表
public class ClassGridFragment extends LoadFragment implements View.OnClickListener {
    /** The screen that shows the course opened from this list: the activity, when it can. */
    BaseFragment.FragmentHost contentHost;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement FragmentHost leaves contentHost null.
        if (activity instanceof BaseFragment.FragmentHost) {
            contentHost = (BaseFragment.FragmentHost) activity;
        }
    }


    CourseRecommendAdapter adapter;
    View progressView;
    /**
     * True while an OpenClassThread is at work. It blocks a second open until OpenClassRunnable
     * clears it.
     */
    boolean loading;
    private TextView emptyTip;

    @Override
    protected void onLoadComplete(Object o) {
        showClasses((ArrayList<Clazz>) o);
    }

    @Override
    protected Object loadInBackground() {
        return loadClasses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myclass_activity, null);
        GridView classListView = (GridView) view.findViewById(R.id.gv_course);
        progressView = view.findViewById(R.id.pgWait);
        progressView.setVisibility(View.GONE);
        emptyTip = (TextView) view.findViewById(R.id.tvNoDataTip);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setText("");
        btnBack.setOnClickListener(this);
        adapter = new CourseRecommendAdapter(this.getActivity());
        classListView.setAdapter(adapter);
        classListView.setOnItemClickListener(new ClazzItemClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the classes, so the grid refreshes after returning from a course.
        Log.d("fragment..................",getClass().getName());
        load();
    }


    void openClass(final Clazz clazz, final Intent intent) {
        // A tap while a class is opening is ignored, so only one course detail request runs at a
        // time.
        if (!loading) {
            loading = true;
            progressView.setVisibility(View.VISIBLE);
            new OpenClassThread(this, clazz).start();
        }
    }

    protected void showClasses(ArrayList<Clazz> classes) {
        // A null list hides the empty tip just as a non-empty one does; only an empty list shows
        // it.
        if (classes != null && classes.size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
        // Set on every load, so TeacherClassActivity reloads its courses on its next resume.
        AppConfig.courseChanged = true;
        adapter.setClazzes(classes);
        adapter.notifyDataSetChanged();
    }

    protected ArrayList<Clazz> loadClasses() {
        User currentUser = AvatarUrlBuilder.getCurrentUser(getActivity());
        if (currentUser == null) {
            currentUser = new User();
        }
        // Without a stored user, the empty User's userid is passed.
        return FanyaApi.getClazzList(getActivity(), currentUser.userid);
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
    public void refreshFragment() {
        super.refreshFragment();
        Log.d("refreshFragment..................................",getClass().getName());
    }
}
