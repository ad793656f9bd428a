/*
 * On the menu key, closes the activity's menuPopup when it is showing and consumes the event. Any
 * other key, or the menu key while the popup is closed, returns false so the event passes on.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener2 implements View.OnKeyListener {

    final CourseKnowledgeActivity activity;

    MenuKeyListener2(CourseKnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_MENU && activity.menuPopup.isShowing()) {
            activity.menuPopup.dismiss();
            b = true;
        }
        return b;
    }
}
