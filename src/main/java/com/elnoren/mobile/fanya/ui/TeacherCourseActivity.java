/*
 * Shows one course the user teaches by placing TeacherCourseFragment, built from the course extra,
 * into the layout, and lets that fragment handle the back key first.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.os.Parcelable;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Course;

/**
 * A course the user teaches (the "course" extra, a {@link Course}): hosts
 * {@link TeacherCourseFragment} with the panel of its operations over it.
 */
public class TeacherCourseActivity extends BaseActivity2 {

    private TeacherCourseFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_course);
        Parcelable course = getIntent().getParcelableExtra("course");
        // A missing extra, or one that is not a Course, closes the screen before any fragment
        // exists, which leaves contentFragment null.
        if (!(course instanceof Course)) {
            finish();
            return;
        }
        contentFragment = TeacherCourseFragment.newInstance((Course) course);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, contentFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has used the key itself; if no fragment was made, or
        // it is not attached yet, the default back action runs.
        if (contentFragment != null && contentFragment.isAdded() && contentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
