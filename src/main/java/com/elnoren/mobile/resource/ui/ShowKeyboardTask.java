/*
 * Timer task that opens the soft keyboard for the fragment's ISBN input.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final ResourceHomeFragment fragment;

    ShowKeyboardTask(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The task runs later on the timer's thread, so the fragment may no longer have an
        // activity by then; in that case it does nothing.
        Context activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(fragment.isbnInput, 0);
    }
}
