/*
 * Fetches a fragment from the AphoneSession singleton by a fixed key and hands it to the owning
 * WebAppFragment to start when the course service button is clicked.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.fanya.aphone.AphoneSession;

class CourseServiceClickListener implements View.OnClickListener {
    final WebAppFragment fragment;

    CourseServiceClickListener(WebAppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Fragment newFragment = AphoneSession.getInstance( ).getFragment("364e3bb7373846328c674e4a389ea927");
        fragment.startFragment(newFragment); 
    }
}
