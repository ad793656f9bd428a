/*
 * Click handler set on the search button; its onClick body is empty, so a tap has no effect.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
    final HomeworkListFragment fragment;

    NoopClickListener(HomeworkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

    }
}
