/*
 * Adds a way to show the picture menu with the keyboard closed first, then shows the menu the
 * usual way through show(parent).
 */
package com.elnoren.mobile.group.widget;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The picture menu of a reply box (take a photo, album, cancel); it can first close the keyboard
 * so the menu is not hidden behind it.
 */
public class ReplyPanel extends ImagePickerPopup {

    public ReplyPanel(Activity activity) {
        super(activity);
    }

    /** Shows the menu; with hideKeyboard the soft keyboard of the parent's window closes first. */
    public void show(View parent, boolean hideKeyboard) {
        if (hideKeyboard) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Flag 0 closes the keyboard however it was opened. The token comes from the parent's
            // window, so parent must be attached to a window.
            manager.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        }
        show(parent);
    }
}
