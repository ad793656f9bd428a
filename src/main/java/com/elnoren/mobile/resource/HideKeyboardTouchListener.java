/*
 * Touch listener that hides the search fragment's soft keyboard whenever the list is touched.
 */
package com.elnoren.mobile.resource;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {

    final SubscriptionDataSearchFragment fragment;

    HideKeyboardTouchListener(SubscriptionDataSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard();
        // Returning false leaves the touch unconsumed, so scrolling and item clicks still work.
        return false;
    }

}
