/*
 * Decides what tapping a whole class row does in ClazzSelectFragment. In SELECT_MODE_CLAZZ every
 * tap toggles the class through onSelect. In any other mode, a tap on an already selected class
 * deselects it, while an unselected class is opened with openClazz instead of being selected.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.common.CommonConstants;

class ClazzItemClickListener implements AdapterView.OnItemClickListener {
    final ClazzSelectFragment fragment;

    ClazzItemClickListener(ClazzSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Clazz clazz = (Clazz) parent.getItemAtPosition(position);
        if (fragment.selectMode == CommonConstants.SELECT_MODE_CLAZZ) {
            fragment.onSelect(clazz);
        } else {
            if (fragment.isClazzSelected(clazz)) {
                fragment.onSelect(clazz);
            } else {
                fragment.openClazz(clazz);
            }
        }

    }
}
