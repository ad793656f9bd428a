/*
 * Confirm button handler; calls PayFragment.submitPay, which reads the ticked checkbox and may
 * first ask the user to confirm wallet payment.
 */
package com.elnoren.mobile.pay.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final PayFragment fragment;

    SubmitClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.submitPay();
    }
}
