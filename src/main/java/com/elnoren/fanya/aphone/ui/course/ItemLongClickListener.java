/*
 * Long-press handler for list items that opens the editor only when the owner reports it is
 * editable.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TeacherCourseFragment owner;

    ItemLongClickListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean editable = owner.isEditable();
        if (editable) {
            owner.openEditor();
            // Returning true consumes the press; returning false below lets the list treat the
            // long press as unhandled.
            return true;
        }
        return false;
    }
}
