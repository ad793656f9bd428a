/*
 * Item click handler for the class selection list that shows the picked class name, closes the
 * class popup, records the class id and reloads the fragment's data.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;
import android.widget.AdapterView;

class KnowledgeItemClickListener implements AdapterView.OnItemClickListener {
    final ClassMenuAdapter adapter;
    final TeacherCourseFragment owner;

    KnowledgeItemClickListener(TeacherCourseFragment owner, ClassMenuAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String className = adapter.getClazz(position).name;
        owner.classCheckedView.setText(className);
        owner.classPopup.dismiss();
        // The id goes into a static field, so it is shared by every instance of the fragment and
        // not only by this owner.
        TeacherCourseFragment.selectedClassId = adapter.getClazz(position).id;
        owner.reloadData();
    }
}
