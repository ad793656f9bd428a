/*
 * Hides the soft keyboard on any touch of the result list; returning false leaves the event to the
 * list, so scrolling and clicks still work.
 */
package com.elnoren.mobile.resource.ui;

import android.view.MotionEvent;
import android.view.View;

class KeyboardHideTouchListener implements View.OnTouchListener {
    final ResourceSearchFragment2 fragment;

    KeyboardHideTouchListener(ResourceSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard();
        return false;
    }
}
