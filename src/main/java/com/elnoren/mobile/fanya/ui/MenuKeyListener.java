/*
 * Closes the class popup when the menu key is pressed while it shows, and consumes that key. Other
 * keys, and menu presses while the popup is hidden, pass on.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {

    final CourseStatisticsFragment fragment;

    MenuKeyListener(CourseStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (fragment.classPopup.isShowing()) {
                fragment.classPopup.dismiss();
                return true;
            }
        }
        return false;
    }

}
