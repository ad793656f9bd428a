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
        // The index is the loader id of the tab whose load failed; a tap loads that tab again.
        fragment.loadTasks(index);
    }
}
