/*
 * Opens a tapped grid class as a student course. Taps that ClickUtils reports as too fast are
 * dropped, and a position with no class does nothing. Otherwise an intent for
 * StudentCourseKnowledgeActivity with extra "from" set to 1 goes with the class to the fragment's
 * openClass.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.common.utils.ClickUtils;
import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.model.Clazz;

class ClazzItemClickListener implements AdapterView.OnItemClickListener {
    final ClassGridFragment fragment;

    ClazzItemClickListener(ClassGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        if (!ClickUtils.isFastClick()) {
            Clazz clazz = (Clazz) fragment.adapter.getItem(position);
            if (clazz == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), StudentCourseKnowledgeActivity.class);
            intent.putExtra("from", 1);
            fragment.openClass(clazz, intent);
        }
    }
}
