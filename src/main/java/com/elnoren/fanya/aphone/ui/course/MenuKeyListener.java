/*
 * Key listener that lets the hardware Menu key close the class popup while it is showing;
 * returning true then consumes the key, otherwise the event passes on.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
    final TeacherCourseFragment owner;

    MenuKeyListener(TeacherCourseFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && owner.classPopup.isShowing()) {
            owner.classPopup.dismiss();
            return true;
        }
        return false;
    }
}
