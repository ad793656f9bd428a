/*
 * Title-bar back button handler; passes the click to the host activity's onBackPressed, so leaving
 * follows normal back navigation.
 */
package com.elnoren.mobile.pay.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PayFragment fragment;

    BackClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
