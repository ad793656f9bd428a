package com.elnoren.mobile.fanya.ui;

import android.view.View;

class IndexedClickListener implements View.OnClickListener {
    final TeacherCourseFragment fragment;
    final int index;

    IndexedClickListener(TeacherCourseFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The index is fixed when the listener is built, one per tab view.
        fragment.moveIndicator(index);
    }
}
