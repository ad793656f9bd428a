/*
 * Timer task that opens the soft keyboard for the fragment's isbnEdit field.
 */
package com.elnoren.mobile.resource.home;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final UnitHomeFragment fragment;

    ShowKeyboardTask(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void run() {
        Context activity = this.fragment.getActivity();
        // getActivity() returns null once the fragment is detached, which can happen before the
        // timer fires, and the task then does nothing.
        if (activity == null) {
            return;
        }
        ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(fragment.isbnEdit, 0);
    }
}
