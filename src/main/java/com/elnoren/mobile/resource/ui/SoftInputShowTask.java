/*
 * Timer task that asks the input method manager to show the soft keyboard for the fragment's
 * isbnEditText.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class SoftInputShowTask extends TimerTask {
    final MyAndFriendsSubDataFragment fragment;

    SoftInputShowTask(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context activity = fragment.getActivity();
        // The task runs on a timer thread after a delay, so the fragment may be detached; a null
        // activity ends it quietly.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(fragment.isbnEditText, 0);
    }
}
